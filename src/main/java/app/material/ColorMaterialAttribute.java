package app.material;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

/** A color attribute of a model's material (diffuse, specular, ambient, emissive, reflection). */
public class ColorMaterialAttribute extends ColorAttribute {

    public ColorMaterialAttribute(final long type) {
        super(type);
    }

    public ColorMaterialAttribute(final long type, final Color color) {
        super(type, color);
    }

    @Override
    public Attribute copy() {
        return new ColorMaterialAttribute(type, color);
    }
}
