/*
 * Six float material attribute types are registered with libGDX, and each instance holds one float
 * under one of those types.
 */
package app.material;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

/** A float attribute of the app's own material coefficients (PBR, texture rotation in degrees). */
public class FloatMaterialAttribute extends FloatAttribute {

    /**
     * register gives each new name its own bit in libGDX's type mask and returns the existing bit
     * when a name is already registered, so at most 64 types fit.
     */
    public static final long DiffuseCoeff = register("diffuseCoeff");
    public static final long SpecularCoeff = register("specularCoeff");
    public static final long TextureRotation = register("textureRotation");
    public static final long Roughness = register("roughness");
    public static final long Metallic = register("metallic");
    public static final long EnvironmentCoeff = register("environmentCoeff");
    /**
     * The upper-case names hold the same bits as the camel-case ones, so either spelling finds the
     * same attribute in a Material.
     */
    public static final long DIFFUSE_COEF = DiffuseCoeff;
    public static final long SPECULAR_COEF = SpecularCoeff;
    public static final long TEXTURE_ROTATION = TextureRotation;
    public static final long ROUGHNESS = Roughness;
    public static final long METALLIC = Metallic;
    public static final long ENVIRONMENT_COEFF = EnvironmentCoeff;

    public FloatMaterialAttribute(final long type) {
        super(type);
    }

    public FloatMaterialAttribute(final long type, final float value) {
        super(type, value);
    }

    @Override
    public Attribute copy() {
        // Copying keeps this subclass, so a copied Material keeps its type and value.
        return new FloatMaterialAttribute(type, value);
    }
}
