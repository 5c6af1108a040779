/*
 * Maps each material usage to the libGDX attribute type id that holds it, and builds new
 * attributes of a chosen type id. The first call to getAttributeType fills a shared static
 * EnumMap, and later calls only read it. The factories agree with that table: every usage in it
 * except opacity, blending and unknown has a factory here that creates an attribute with the same
 * type id. Colors come back as ColorMaterialAttribute, scalar values as FloatMaterialAttribute or
 * IntMaterialAttribute, and every texture slot as a plain MaterialAttribute.
 */
package app.material;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import java.util.EnumMap;

import materials.MaterialUsage;

public final class MaterialAttributes {
    /**
     * The shininess and opacity texture ids are declared on MaterialAttribute, not on
     * TextureAttribute, and they are the same ids the table gives SHININESS_TEXTURE_USAGE and
     * OPACITY_TEXTURE_USAGE.
     */
    public static MaterialAttribute newShininessTexture() {
        return new MaterialAttribute(MaterialAttribute.SHININESS_TEXTURE);
    }

    public static MaterialAttribute newOpacityTexture() {
        return new MaterialAttribute(MaterialAttribute.OPACITY_TEXTURE);
    }

    /**
     * A factory for one attribute kind; the Attribute bound lets create() return the concrete
     * subclass to typed callers.
     */
    public interface Provider<Output extends Attribute> {
        Output create();
    }

    /**
     * The values are boxed long type ids. The map is public and mutable, and it stays empty until
     * getAttributeType first runs.
     */
    public static final EnumMap<MaterialUsage, Long> attributeTypes = new EnumMap<MaterialUsage, Long>(MaterialUsage.class);

    // The lookup table is filled on first use.
    public static Long getAttributeType(MaterialUsage usage) {
        // The fill runs only while the map is empty, so an entry that other code puts in before
        // the first lookup stops the whole table from being filled.
        if (attributeTypes.isEmpty()) {
            attributeTypes.put(MaterialUsage.DIFFUSE_USAGE, ColorAttribute.Diffuse);
            attributeTypes.put(MaterialUsage.DIFFUSE_COEF_USAGE, FloatMaterialAttribute.DIFFUSE_COEF);
            attributeTypes.put(MaterialUsage.SPECULAR_USAGE, ColorAttribute.Specular);
            attributeTypes.put(MaterialUsage.SPECULAR_COEF_USAGE, FloatMaterialAttribute.SPECULAR_COEF);
            attributeTypes.put(MaterialUsage.SHININESS_USAGE, FloatAttribute.Shininess);
            // Opacity and blending both resolve to BlendingAttribute.Type. A libGDX material keeps
            // one attribute per type, so both usages read and write the same blending slot.
            attributeTypes.put(MaterialUsage.OPACITY_USAGE, BlendingAttribute.Type);
            attributeTypes.put(MaterialUsage.BLENDING_USAGE, BlendingAttribute.Type);
            attributeTypes.put(MaterialUsage.REFLECTION_USAGE, ColorAttribute.Reflection);
            attributeTypes.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, TextureAttribute.Diffuse);
            attributeTypes.put(MaterialUsage.SPECULAR_TEXTURE_USAGE, TextureAttribute.Specular);
            attributeTypes.put(MaterialUsage.SHININESS_TEXTURE_USAGE, MaterialAttribute.SHININESS_TEXTURE);
            attributeTypes.put(MaterialUsage.OPACITY_TEXTURE_USAGE, MaterialAttribute.OPACITY_TEXTURE);
            attributeTypes.put(MaterialUsage.REFLECTION_TEXTURE_USAGE, TextureAttribute.Reflection);
            attributeTypes.put(MaterialUsage.TEXTURE_ROTATION_USAGE, FloatMaterialAttribute.TEXTURE_ROTATION);
            attributeTypes.put(MaterialUsage.ROUGHNESS_USAGE, FloatMaterialAttribute.ROUGHNESS);
            attributeTypes.put(MaterialUsage.METALLIC_USAGE, FloatMaterialAttribute.METALLIC);
            attributeTypes.put(MaterialUsage.METALLIC_ROUGHNESS_TEXTURE_USAGE, MaterialAttribute.METALLIC_ROUGHNESS_TEXTURE);
            attributeTypes.put(MaterialUsage.ATLAS_TEXTURE_USAGE, MaterialAttribute.ATLAS_TEXTURE);
            attributeTypes.put(MaterialUsage.NB_ATLAS_TEXTURE_USAGE, IntMaterialAttribute.ATLAS_TEXTURE_COUNT);
            attributeTypes.put(MaterialUsage.FALLOFF_TEXTURE_USAGE, MaterialAttribute.FALLOFF_TEXTURE);
            attributeTypes.put(MaterialUsage.ENVIRONMENT_COEFF, FloatMaterialAttribute.ENVIRONMENT_COEFF);
            attributeTypes.put(MaterialUsage.AMBIENT_USAGE, ColorAttribute.Ambient);
            attributeTypes.put(MaterialUsage.EMISSIVE_USAGE, ColorAttribute.Emissive);
            attributeTypes.put(MaterialUsage.ALPHA_MASK_USAGE, FloatAttribute.AlphaTest);
            // Double-sidedness is stored as the cull-face int attribute, so it is expressed as a
            // culling mode rather than as a flag of its own.
            attributeTypes.put(MaterialUsage.DOUBLE_SIDED_USAGE, IntAttribute.CullFace);
            attributeTypes.put(MaterialUsage.AMBIENT_TEXTURE_USAGE, TextureAttribute.Ambient);
            attributeTypes.put(MaterialUsage.EMISSIVE_TEXTURE_USAGE, TextureAttribute.Emissive);
            attributeTypes.put(MaterialUsage.NORMAL_TEXTURE_USAGE, TextureAttribute.Normal);
            attributeTypes.put(MaterialUsage.BUMP_TEXTURE_USAGE, TextureAttribute.Bump);
            // EnumMap accepts null values, so containsKey(UNKNOWN_USAGE) is true but get returns
            // null. Callers get null both for this entry and for any usage left out of the table.
            attributeTypes.put(MaterialUsage.UNKNOWN_USAGE, null);
        }
        // For example, ROUGHNESS_USAGE yields FloatMaterialAttribute.ROUGHNESS as a Long. Unboxing
        // a null result into a long throws NullPointerException.
        return attributeTypes.get(usage);
    }

    /**
     * Declared with the raw Provider type, so create() returns Attribute by erasure and callers
     * must cast to the concrete class.
     */
    public static final EnumMap<MaterialUsage, Provider> providers = new EnumMap<MaterialUsage, Provider>(MaterialUsage.class);

    /**
     * Every factory call builds a new object with only its type id chosen here, so changing one
     * result never touches another.
     */
    public static ColorMaterialAttribute newDiffuseColor() {
        return new ColorMaterialAttribute(ColorAttribute.Diffuse);
    }

    public static FloatMaterialAttribute newDiffuseCoef() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.DIFFUSE_COEF);
    }

    /**
     * Texture usages come back as MaterialAttribute instances that carry libGDX texture type ids,
     * not as TextureAttribute instances.
     */
    public static MaterialAttribute newReflectionTexture() {
        return new MaterialAttribute(TextureAttribute.Reflection);
    }

    public static FloatMaterialAttribute newTextureRotation() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.TEXTURE_ROTATION);
    }

    public static FloatMaterialAttribute newEnvironmentCoeff() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.ENVIRONMENT_COEFF);
    }

    public static FloatMaterialAttribute newRoughness() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.ROUGHNESS);
    }

    public static FloatMaterialAttribute newMetallic() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.METALLIC);
    }

    public static MaterialAttribute newMetallicRoughnessTexture() {
        return new MaterialAttribute(MaterialAttribute.METALLIC_ROUGHNESS_TEXTURE);
    }

    public static MaterialAttribute newAtlasTexture() {
        return new MaterialAttribute(MaterialAttribute.ATLAS_TEXTURE);
    }

    public static IntMaterialAttribute newAtlasTextureCount() {
        return new IntMaterialAttribute(IntMaterialAttribute.ATLAS_TEXTURE_COUNT);
    }

    public static MaterialAttribute newFalloffTexture() {
        return new MaterialAttribute(MaterialAttribute.FALLOFF_TEXTURE);
    }

    public static ColorMaterialAttribute newAmbientColor() {
        return new ColorMaterialAttribute(ColorAttribute.Ambient);
    }

    public static ColorMaterialAttribute newSpecularColor() {
        return new ColorMaterialAttribute(ColorAttribute.Specular);
    }

    public static ColorMaterialAttribute newEmissiveColor() {
        return new ColorMaterialAttribute(ColorAttribute.Emissive);
    }

    /**
     * Uses the FloatAttribute.AlphaTest id, which is the id the table gives ALPHA_MASK_USAGE.
     */
    public static FloatMaterialAttribute newAlphaTest() {
        return new FloatMaterialAttribute(FloatAttribute.AlphaTest);
    }

    /**
     * The id the table gives DOUBLE_SIDED_USAGE; the caller sets the culling value.
     */
    public static IntMaterialAttribute newCullFace() {
        return new IntMaterialAttribute(IntAttribute.CullFace);
    }

    public static MaterialAttribute newAmbientTexture() {
        return new MaterialAttribute(TextureAttribute.Ambient);
    }

    public static MaterialAttribute newEmissiveTexture() {
        return new MaterialAttribute(TextureAttribute.Emissive);
    }

    public static MaterialAttribute newNormalTexture() {
        return new MaterialAttribute(TextureAttribute.Normal);
    }

    public static MaterialAttribute newBumpTexture() {
        return new MaterialAttribute(TextureAttribute.Bump);
    }

    public static FloatMaterialAttribute newSpecularCoef() {
        return new FloatMaterialAttribute(FloatMaterialAttribute.SPECULAR_COEF);
    }

    public static FloatMaterialAttribute newShininess() {
        return new FloatMaterialAttribute(FloatAttribute.Shininess);
    }

    public static ColorMaterialAttribute newReflectionColor() {
        return new ColorMaterialAttribute(ColorAttribute.Reflection);
    }

    public static MaterialAttribute newDiffuseTexture() {
        return new MaterialAttribute(TextureAttribute.Diffuse);
    }

    public static MaterialAttribute newSpecularTexture() {
        return new MaterialAttribute(TextureAttribute.Specular);
    }
}
