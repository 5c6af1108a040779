package app.mask;

import app.texture.MaskTexture;
import components.ComponentRegistry;
import components.EntitySystem;

/**
 * The registry's system of the scene's mask: it builds no component and keeps the mask texture
 * the mask command loads (a new one replaces the one before, which is released).
 */
public class MaskFeature extends EntitySystem.Holder {

    public static final int TYPE_ID = ComponentRegistry.register(MaskFeature::create);

    /** The mask drawn over the scene; null before one is loaded. */
    public MaskTexture maskTexture;

    public MaskFeature() {
        super(TYPE_ID);
    }

    public static MaskFeature create(ComponentRegistry registry) {
        return new MaskFeature();
    }

    @Override
    public void reset() {
        if (maskTexture != null) {
            maskTexture.dispose();
            maskTexture = null;
        }
    }
}
