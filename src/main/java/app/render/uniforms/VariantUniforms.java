package app.render.uniforms;

import app.material.FloatMaterialAttribute;
import app.material.MaterialAttribute;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import app.render.shader.BindingUniformSetter;
import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

/**
 * The uniforms of the specular (non-PBR) shader variant and their setters, registered for every
 * variant but 0 (ShaderVariantRegistrar): the specular colour, coefficient and texture, the
 * shininess and its texture, and the opacity and its texture. Like the material setters, a texture
 * uniform is left unset when its attribute is absent, and the colour and float setters need theirs.
 */
public final class VariantUniforms {

  public static final ShaderUniform firstUniform = new ShaderUniform(
      "u_specularColor",
      ColorAttribute.Specular
  );
  public static final ShaderUniform secondUniform = new ShaderUniform(
      "u_specularCoeff",
      FloatMaterialAttribute.SpecularCoeff
  );
  public static final ShaderUniform thirdUniform = new ShaderUniform(
      "u_specularTexture",
      TextureAttribute.Specular
  );
  public static final ShaderUniform fourthUniform = new ShaderUniform(
      "u_specularUVTransform",
      TextureAttribute.Specular
  );
  public static final ShaderUniform fifthUniform = new ShaderUniform(
      "u_specularUVAtlasTransform",
      TextureAttribute.Specular
  );
  public static final ShaderUniform sixthUniform = new ShaderUniform(
      "u_shininess",
      FloatAttribute.Shininess
  );
  public static final ShaderUniform seventhUniform = new ShaderUniform(
      "u_shininessTexture",
      MaterialAttribute.SHININESS_TEXTURE
  );
  public static final ShaderUniform eighthUniform = new ShaderUniform(
      "u_shininessUVTransform",
      MaterialAttribute.SHININESS_TEXTURE
  );
  public static final ShaderUniform ninthUniform = new ShaderUniform(
      "u_opacityTexture",
      MaterialAttribute.OPACITY_TEXTURE
  );
  public static final ShaderUniform tenthUniform = new ShaderUniform(
      "u_opacityUVTransform",
      MaterialAttribute.OPACITY_TEXTURE
  );
  public static final ShaderUniform eleventhUniform = new ShaderUniform(
      "u_opacity",
      BlendingAttribute.Type
  );

  public static final UniformSetter firstSetter = colorSetter(ColorAttribute.Specular);
  public static final UniformSetter secondSetter = floatSetter(FloatMaterialAttribute.SpecularCoeff);
  public static final UniformSetter thirdSetter = textureSetter(TextureAttribute.Specular);
  public static final UniformSetter fourthSetter = textureOffsetSetter(TextureAttribute.Specular);
  public static final UniformSetter fifthSetter = atlasTransformSetter(TextureAttribute.Specular);
  public static final UniformSetter sixthSetter = floatSetter(FloatAttribute.Shininess);
  public static final UniformSetter seventhSetter = textureSetter(MaterialAttribute.SHININESS_TEXTURE);
  public static final UniformSetter eighthSetter = textureOffsetSetter(MaterialAttribute.SHININESS_TEXTURE);
  public static final UniformSetter ninthSetter = textureSetter(MaterialAttribute.OPACITY_TEXTURE);
  public static final UniformSetter tenthSetter = textureOffsetSetter(MaterialAttribute.OPACITY_TEXTURE);

  /** Without a blending attribute the material is opaque: 1. */
  public static final UniformSetter eleventhSetter = setter(BlendingAttribute.Type,
      (shader, uniformLocation, attribute) -> shader.set(uniformLocation,
          attribute != null ? ((BlendingAttribute) attribute).opacity : 1f));

  private VariantUniforms() {
  }

  /** What a setter does with the attribute its key finds among the combined ones (null if absent). */
  private interface AttributeBody {
    void set(InnerBaseShader shader, int uniformLocation, Attribute attribute);
  }

  /** A setter bound to each renderable: hands body the combined attribute stored under key. */
  private static UniformSetter setter(final long key, final AttributeBody body) {
    return new BindingUniformSetter() {
      @Override
      public void set(
          final InnerBaseShader shader,
          final int uniformLocation,
          final Renderable renderable,
          final Attributes combinedAttributes
      ) {
        body.set(shader, uniformLocation, combinedAttributes.get(key));
      }
    };
  }

  private static UniformSetter colorSetter(final long key) {
    return setter(key, (shader, uniformLocation, attribute) ->
        shader.set(uniformLocation, ((ColorAttribute) attribute).color));
  }

  private static UniformSetter floatSetter(final long key) {
    return setter(key, (shader, uniformLocation, attribute) ->
        shader.set(uniformLocation, ((FloatAttribute) attribute).value));
  }

  private static UniformSetter textureSetter(final long key) {
    return setter(key, (shader, uniformLocation, attribute) -> {
      if (attribute != null) {
        shader.set(uniformLocation,
            shader.context.textureBinder.bind(((TextureAttribute) attribute).textureDescription));
      }
    });
  }

  /** Offset then scale: offsetU, offsetV, scaleU, scaleV. */
  private static UniformSetter textureOffsetSetter(final long key) {
    return setter(key, (shader, uniformLocation, attribute) -> {
      if (attribute != null) {
        final TextureAttribute texture = (TextureAttribute) attribute;
        shader.set(uniformLocation, texture.offsetU, texture.offsetV, texture.scaleU, texture.scaleV);
      }
    });
  }

  /** The atlas fields of a MaterialAttribute: atlas offset U, V, then atlas scale U, V. */
  private static UniformSetter atlasTransformSetter(final long key) {
    return setter(key, (shader, uniformLocation, attribute) -> {
      if (attribute != null) {
        final MaterialAttribute material = (MaterialAttribute) attribute;
        shader.set(uniformLocation, material.atlasOffsetU, material.atlasOffsetV,
            material.atlasScaleU, material.atlasScaleV);
      }
    });
  }
}
