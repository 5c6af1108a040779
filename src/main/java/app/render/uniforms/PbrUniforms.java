/*
 * Defines the PBR-specific shader uniforms and a setter for each, in the same constant-plus-setter
 * form as MaterialUniforms. ShaderVariantRegistrar registers these pairs only for variant 0, after
 * the material uniforms. The texture setters bind through the shader's texture binder and write
 * the unit, and the transform setters send four floats. The scalar setters differ on a missing
 * attribute: roughness and metallic require it, the environment coefficient skips the write, and
 * the atlas size falls back to 1.
 */
package app.render.uniforms;

import app.shader2.TextureSlot;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import app.material.FloatMaterialAttribute;
import app.material.IntMaterialAttribute;
import app.material.MaterialAttribute;

import app.render.shader.BindingUniformSetter;
import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

public class PbrUniforms {

  public static final ShaderUniform roughness = new ShaderUniform(
      "u_roughness",
      FloatMaterialAttribute.Roughness
  );
  public static final ShaderUniform metallic = new ShaderUniform(
      "u_metallic",
      FloatMaterialAttribute.Metallic
  );
  /**
   * Keyed on the project's MaterialAttribute.Atlas type, which its setters read through the
   * TextureAttribute fields.
   */
  public static final ShaderUniform atlasTexture = new ShaderUniform(
      "u_atlasTexture",
      MaterialAttribute.Atlas
  );
  /**
   * Receives the Atlas attribute's plain offset and scale through atlasTextureOffsetSetter.
   */
  public static final ShaderUniform atlasUvTransform = new ShaderUniform(
      "u_atlasUVTransform",
      MaterialAttribute.Atlas
  );
  /**
   * The uniform name comes from the FALLOFF texture slot rather than a literal, so the shader must
   * declare whatever name TextureSlot gives it.
   */
  public static final ShaderUniform falloffTexture = new ShaderUniform(
      TextureSlot.FALLOFF.texture.name,
      MaterialAttribute.Falloff
  );
  /**
   * The transform uniform name is also taken from the FALLOFF slot; it receives the falloff offset
   * and scale.
   */
  public static final ShaderUniform falloffUvTransform = new ShaderUniform(
      TextureSlot.FALLOFF.transform.name,
      MaterialAttribute.Falloff
  );
  public static final ShaderUniform metallicRoughnessTexture = new ShaderUniform(
      "u_metallicRoughnessTexture",
      MaterialAttribute.MetallicRoughness
  );
  /**
   * Registered with metallicRoughnessOffsetSetter, so it receives the plain offset and scale.
   */
  public static final ShaderUniform metallicRoughnessUvTransform = new ShaderUniform(
      "u_metallicRoughnessUVTransform",
      MaterialAttribute.MetallicRoughness
  );
  /**
   * Registered with metallicRoughnessUvTransformSetter, so it receives the atlas offset and scale
   * of the MaterialAttribute.
   */
  public static final ShaderUniform metallicRoughnessUvAtlasTransform = new ShaderUniform(
      "u_metallicRoughnessUVAtlasTransform",
      MaterialAttribute.MetallicRoughness
  );
  /**
   * The atlas size is stored as an IntMaterialAttribute but sent to the shader as a float.
   */
  public static final ShaderUniform nbTextureAtlas = new ShaderUniform(
      "u_nbTextureAtlas",
      IntMaterialAttribute.AtlasSize
  );
  public static final ShaderUniform environmentCoeff = new ShaderUniform(
      "u_environmentCoeff",
      FloatMaterialAttribute.EnvironmentCoeff
  );

  public static final UniformSetter roughnessSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // There is no null check, so FloatMaterialAttribute.Roughness must be among the combined
      // attributes or this throws NullPointerException.
      shader.set(
          uniformLocation,
          ((FloatAttribute) combinedAttributes.get(FloatMaterialAttribute.Roughness)).value
      );
    }
  };

  public static final UniformSetter nbTextureAtlasSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // Cast to IntMaterialAttribute, then read through the IntAttribute value field.
      final IntAttribute rowCount = (IntMaterialAttribute) combinedAttributes.get(
          IntMaterialAttribute.AtlasSize);
      // Both branches write the uniform: for example, AtlasSize 4 is sent as 4.0f, and a missing
      // attribute is sent as 1.0f.
      if (rowCount != null) {
        shader.set(uniformLocation, (float) rowCount.value);
      } else {
        shader.set(uniformLocation, 1f);
      }
    }
  };

  public static final UniformSetter falloffTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute falloffTextureAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.Falloff);
      // With no falloff texture the sampler uniform is not written.
      if (falloffTextureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(falloffTextureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter falloffTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute falloffTextureAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.Falloff);
      if (falloffTextureAttribute != null) {
        // Sends the falloff attribute's offsetU, offsetV, scaleU and scaleV as one vec4.
        shader.set(
            uniformLocation,
            falloffTextureAttribute.offsetU,
            falloffTextureAttribute.offsetV,
            falloffTextureAttribute.scaleU,
            falloffTextureAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter atlasTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute atlasTextureAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.Atlas);
      // An absent atlas leaves the sampler uniform at its previous unit.
      if (atlasTextureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(atlasTextureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter atlasTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute atlasTextureAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.Atlas);
      if (atlasTextureAttribute != null) {
        // Offset and scale of the atlas texture, in the same four-float order as the other offset
        // setters.
        shader.set(
            uniformLocation,
            atlasTextureAttribute.offsetU,
            atlasTextureAttribute.offsetV,
            atlasTextureAttribute.scaleU,
            atlasTextureAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter metallicRoughnessTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute metallicRoughnessTextureAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.MetallicRoughness);
      // Skips binding when the material has no metallic-roughness map.
      if (metallicRoughnessTextureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(metallicRoughnessTextureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter metallicRoughnessUvTransformSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // The metallic-roughness attribute must be a MaterialAttribute to supply atlas fields; null
      // skips the write.
      final MaterialAttribute materialAttribute = (MaterialAttribute) combinedAttributes.get(
          MaterialAttribute.MetallicRoughness);
      if (materialAttribute != null) {
        shader.set(
            uniformLocation,
            materialAttribute.atlasOffsetU,
            materialAttribute.atlasOffsetV,
            materialAttribute.atlasScaleU,
            materialAttribute.atlasScaleV
        );
      }
    }
  };

  public static final UniformSetter metallicRoughnessOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute metallicRoughnessAttribute = (TextureAttribute) combinedAttributes.get(
          MaterialAttribute.MetallicRoughness);
      if (metallicRoughnessAttribute != null) {
        // Sends the map's plain offset and scale, not its atlas fields.
        shader.set(
            uniformLocation,
            metallicRoughnessAttribute.offsetU,
            metallicRoughnessAttribute.offsetV,
            metallicRoughnessAttribute.scaleU,
            metallicRoughnessAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter metallicSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // As with roughness, FloatMaterialAttribute.Metallic must be present, because the result is
      // dereferenced directly.
      shader.set(
          uniformLocation,
          ((FloatAttribute) combinedAttributes.get(FloatMaterialAttribute.Metallic)).value
      );
    }
  };

  public static final UniformSetter environmentCoeffSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final FloatAttribute floatAttribute = (FloatMaterialAttribute) combinedAttributes.get(
          FloatMaterialAttribute.EnvironmentCoeff);
      // When EnvironmentCoeff is absent the uniform is not written and keeps its previous value.
      if (floatAttribute != null) {
        shader.set(uniformLocation, floatAttribute.value);
      }
    }
  };
}
