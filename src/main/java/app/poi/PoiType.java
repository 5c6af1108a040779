package app.poi;

import app.asset.AssetRequest;
import assets.TextureAsset;
import color.Color4;
import colors.ColorPreset;
import app.engine2.TextureLoader;

/**
 * POI icon kinds. Each has a default texture request, a front colour and a back colour.
 */
public enum PoiType {
    /** Shown when the corresponding object is selected. */
    SELECTED(TextureLoader.request("poi_selected.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4()),
    
    /** Shown when the modular specific object is selected. */
    SELECTED_MODULAR(TextureLoader.request("poi_selected_modular.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4()),

    /**
     * Uses the same texture as ADD but a fixed green back colour.
     */
    INFO(TextureLoader.request("poic_add.png"), ColorPreset.FRONT.toColor4(), new Color4(0.156f, 0.403f, 0.188f, 1f)),

    /** Shown when the corresponding object can be added. */
    ADD(TextureLoader.request("poic_add.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4()),
    
    /** Shown when the corresponding object can be added as a modular object. */
    ADD_MODULAR(TextureLoader.request("poic_add_modular.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4()),

    /** Shown when the object can switch accessory configuration */
    ACCESSORY_CONFIG(TextureLoader.request("poic_config.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4()),
    
    /** Shown when the object can be shaded with a color */
    SHADE(TextureLoader.request("poic_color.png"), ColorPreset.FRONT.toColor4(), ColorPreset.BACK.toColor4());

    PoiType(final AssetRequest defaultTexture, Color4 front, Color4 back) {
        this.defaultTexture = defaultTexture;
        this.front = front;
        this.back = back;
    }

    /**
     * Mutable and shared by every user of the constant, because enum values are singletons.
     */
    public TextureAsset customTexture = null;

    final public Color4 front;
    final public Color4 back;
    final public AssetRequest defaultTexture;
}
