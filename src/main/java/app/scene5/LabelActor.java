/*
 * A leaf actor that draws a text string at its world position and takes its size from the font's
 * measurement of that string.
 */
package app.scene5;

import app.layout.ActorGroup;
import app.loading.AssetStore;
import app.geometry.FloatPoint;
import app.render.RenderBatch;
import app.text.Font;

public class LabelActor extends Actor {

	public Font font;
	public String text = "";
	public final FloatPoint offset = new FloatPoint();

	public LabelActor(ActorGroup parent, Font font, String text) {
		super(parent);
		this.font = font;
		setText(text);
	}

	@Override
	public boolean handleEvent(AssetStore event) {
		return false;
	}

	@Override
	public void drawContent(RenderBatch batch) {
		font.setScale(1f);
		// Drawing adds offset.y to the world y, so text is placed one measured height above the
		// world position.
		batch.drawText(font, text, worldPosition.x, worldPosition.y + offset.y);
	}

	@Override
	public void drawOverlay(RenderBatch batch) {

	}

	public void setText(String text) {
		this.text = text;
		// Each text change re-measures and calls invalidate, which also makes a parent lay out
		// again.
		float[] sizeArr = font.measure(text);
		size.x = sizeArr[0];
		size.y = sizeArr[1];
		offset.x = sizeArr[0];
		offset.y = sizeArr[1];
		invalidate();
	}
}
