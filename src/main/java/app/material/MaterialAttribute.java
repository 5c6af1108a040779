package app.material;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

/**
 * A texture attribute of the app's own material types, with its place in a texture atlas
 * (offset and scale) and a switch that leaves it out of rendering when off.
 */
public class MaterialAttribute extends TextureAttribute {

    public static final long AlphaMask = register("alphaMaskTexture");
    public static final long Atlas = register("atlasTexture");
    public static final long Falloff = register("falloffTexture");
    public static final long MetallicRoughness = register("metallicRoughnessTexture");
    public static final long SHININESS_TEXTURE = register("shininessTexture");
    public static final long OPACITY_TEXTURE = register("opacityTexture");
    public static final long ATLAS_TEXTURE = Atlas;
    public static final long FALLOFF_TEXTURE = Falloff;
    public static final long METALLIC_ROUGHNESS_TEXTURE = MetallicRoughness;

    static {
        Mask |= AlphaMask | Atlas | Falloff | MetallicRoughness | SHININESS_TEXTURE | OPACITY_TEXTURE;
    }

    /** Off: the shader's attribute collection skips it. */
    public boolean enabled = true;
    public float atlasOffsetU = 0f;
    public float atlasOffsetV = 0f;
    public float atlasScaleU = 1f;
    public float atlasScaleV = 1f;

    public MaterialAttribute(final long type) {
        super(type);
    }

    public MaterialAttribute(final MaterialAttribute copyFrom) {
        super(copyFrom);
        enabled = copyFrom.enabled;
        atlasOffsetU = copyFrom.atlasOffsetU;
        atlasOffsetV = copyFrom.atlasOffsetV;
        atlasScaleU = copyFrom.atlasScaleU;
        atlasScaleV = copyFrom.atlasScaleV;
    }

    @Override
    public Attribute copy() {
        return new MaterialAttribute(this);
    }
}
