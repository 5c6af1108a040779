/*
 * A square actor that draws one of two colour regions, looked up by asset key, faded by alpha.
 */
package app.scene5;

import app.gfx.ColorValue;
import app.keys.AssetKey;
import app.layout.ActorGroup;
import app.loading.AssetStore;
import app.render.RenderBatch;

public class TextureActor extends Actor {

	public ColorValue primaryRegion;
	public final AssetKey primaryRegionKey;
	public ColorValue secondaryRegion;
	public final AssetKey secondaryRegionKey;
	public boolean useSecondaryRegion;

	public float alpha = 1f;

	public TextureActor(ActorGroup parent, AssetKey primaryRegionKey, AssetKey secondaryRegionKey, float size) {
		super(parent);
		this.secondaryRegionKey = secondaryRegionKey;
		this.primaryRegionKey = primaryRegionKey;
		this.size.set(size, size);
	}

	@Override
	public boolean handleEvent(AssetStore event) {

		// Both regions are fetched again on every event and the call always returns true. Until it
		// first runs, both regions are null.
		secondaryRegion = event.get(ColorValue.class, secondaryRegionKey);
		primaryRegion = event.get(ColorValue.class, primaryRegionKey);
		return true;
	}

	@Override
	public void drawOverlay(RenderBatch batch) {

	}

	@Override
	public void drawContent(RenderBatch batch) {
		batch.enableBlending();
		// Alpha applies only to this draw; the colour is reset to opaque white afterwards so later
		// draws are not faded.
		batch.setColor(1f, 1f, 1f, alpha);
		// useSecondaryRegion picks which region is drawn, stretched to size in both axes.
		ColorValue region = useSecondaryRegion ? secondaryRegion : primaryRegion;
		batch.drawRegion(region, worldPosition.x, worldPosition.y, size.x, size.y);
		batch.setColor(1f, 1f, 1f, 1f);
	}
}
