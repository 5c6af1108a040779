package app.material;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

/**
 * An int attribute of the app's own material: the number of rows of a texture atlas; the shading
 * type its model file gives it (the ordinal of a materials.Material2.MaterialType).
 */
public class IntMaterialAttribute extends IntAttribute {

    public static final long AtlasSize = register("atlasSize");
    public static final long ATLAS_TEXTURE_COUNT = AtlasSize;
    public static final long ShadingType = register("shadingType");

    public IntMaterialAttribute(final long type) {
        super(type);
    }

    public IntMaterialAttribute(final long type, final int value) {
        super(type, value);
    }

    @Override
    public Attribute copy() {
        return new IntMaterialAttribute(type, value);
    }
}
