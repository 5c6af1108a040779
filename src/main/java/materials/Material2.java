package materials;

import java.util.HashMap;

import app.asset2.MaterialParser;
import collection.ArrayList2;
import color.Color4;

/** A material read from a model file: its shading type, names and properties by usage. */
public class Material2 {
    public final MaterialType type;
    public final ArrayList2<String> names = new ArrayList2<>(4);
    public ArrayList2<String> ids = new ArrayList2<>(4);
    public final HashMap<MaterialUsage, MaterialProperty> properties = new HashMap<>();
    public MaterialParser.AlphaMode alphaMode = MaterialParser.AlphaMode.ALPHA_NONE;

    public Material2(MaterialType type) {
        this.type = type;
    }

    /** Shading model; selects the shader provider. */
    public enum MaterialType {
        DEFAULT,
        PHONG,
        LAMBERT,
        PBR,
        VELVET
    }

    /** Base of the property values. */
    public abstract static class MaterialProperty {
    }

    public static class ColorProperty extends MaterialProperty {
        public final Color4 value;

        public ColorProperty(Color4 value) {
            this.value = value;
        }
    }

    public static class FloatProperty extends MaterialProperty {
        public final float value;

        public FloatProperty(float value) {
            this.value = value;
        }
    }

    public static class BooleanProperty extends MaterialProperty {
        public final boolean value;

        public BooleanProperty(boolean value) {
            this.value = value;
        }
    }

    public static class IntUsage extends MaterialProperty {
        public final int value;

        public IntUsage(int value) {
            this.value = value;
        }
    }

    /** A texture reference (its description, with the path to load it from). */
    public static class FieldEntry extends MaterialProperty {
        public final Object value;

        public FieldEntry(Object value) {
            this.value = value;
        }
    }
}
