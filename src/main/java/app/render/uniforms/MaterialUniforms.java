/*
 * Holds the material-side shader uniforms as static ShaderUniform constants, each pairing a GLSL
 * uniform name with an attribute type key, plus one UniformSetter per uniform that reads a
 * renderable's combined attributes and writes a value into an InnerBaseShader. The texture setters
 * bind a texture through the shader's render context and write the returned unit to the sampler.
 * The offset setters send a TextureAttribute's offset and scale as four floats, and the atlas
 * setters send the atlas offset and scale of a MaterialAttribute. ShaderUniformRegistrar pairs
 * each constant with its setter, and the only setter that holds state is the texture rotation one,
 * which reuses a single Matrix3.
 */
package app.render.uniforms;

import app.material.FloatMaterialAttribute;
import app.material.MaterialAttribute;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Matrix3;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import app.render.shader.BindingUniformSetter;
import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

/**
 * <ul>
 * <li>The set of materials shader uniforms.</li>
 * <li>Their setters.</li>
 * </ul>
 *
 */
public final class MaterialUniforms {

  /**
   * Uniforms describing the material appearance.
   */
  public static final ShaderUniform diffuseColor = new ShaderUniform(
      "u_diffuseColor",
      ColorAttribute.Diffuse
  );
  /**
   * Keyed on the project's FloatMaterialAttribute.DiffuseCoeff type; its setter reads the stored
   * attribute as a libGDX FloatAttribute.
   */
  public static final ShaderUniform diffuseCoeff = new ShaderUniform(
      "u_diffuseCoeff",
      FloatMaterialAttribute.DiffuseCoeff
  );
  /**
   * Sampler uniform: its setter binds the diffuse texture and writes the texture unit number, not
   * the texture itself.
   */
  public static final ShaderUniform diffuseTexture = new ShaderUniform(
      "u_diffuseTexture",
      TextureAttribute.Diffuse
  );
  /**
   * Shares the TextureAttribute.Diffuse key with diffuseTexture, but is registered with
   * diffuseTextureOffsetSetter, so it receives offsetU, offsetV, scaleU and scaleV of the diffuse
   * attribute.
   */
  public static final ShaderUniform diffuseUvTransform = new ShaderUniform(
      "u_diffuseUVTransform",
      TextureAttribute.Diffuse
  );
  /**
   * Also keyed on TextureAttribute.Diffuse, but registered with diffuseUvTransformSetter, which
   * reads the atlas fields, so the diffuse attribute must be a MaterialAttribute.
   */
  public static final ShaderUniform diffuseUvAtlasTransform = new ShaderUniform(
      "u_diffuseUVAtlasTransform",
      TextureAttribute.Diffuse
  );
  /**
   * Read without a null check by emissiveColorSetter, so the combined attributes must carry an
   * emissive color.
   */
  public static final ShaderUniform emissiveColor = new ShaderUniform(
      "u_emissiveColor",
      ColorAttribute.Emissive
  );
  public static final ShaderUniform emissiveTexture = new ShaderUniform(
      "u_emissiveTexture",
      TextureAttribute.Emissive
  );
  /**
   * Emissive counterpart of diffuseUvTransform: it gets the plain offset and scale through
   * emissiveTextureOffsetSetter.
   */
  public static final ShaderUniform emissiveUvTransform = new ShaderUniform(
      "u_emissiveUVTransform",
      TextureAttribute.Emissive
  );
  /**
   * Gets the emissive attribute's atlas offset and scale through emissiveUvTransformSetter.
   */
  public static final ShaderUniform emissiveUvAtlasTransform = new ShaderUniform(
      "u_emissiveUVAtlasTransform",
      TextureAttribute.Emissive
  );
  public static final ShaderUniform normalTexture = new ShaderUniform(
      "u_normalTexture",
      TextureAttribute.Normal
  );
  public static final ShaderUniform normalUvTransform = new ShaderUniform(
      "u_normalUVTransform",
      TextureAttribute.Normal
  );
  /**
   * Gets the normal attribute's atlas fields through normalUvTransformSetter, while
   * normalUvTransform gets the plain offset and scale.
   */
  public static final ShaderUniform normalUvAtlasTransform = new ShaderUniform(
      "u_normalUVAtlasTransform",
      TextureAttribute.Normal
  );
  /**
   * The second normal map is stored under TextureAttribute.Bump, and the setters for this key cast
   * the stored attribute to MaterialAttribute.
   */
  public static final ShaderUniform secondNormalTexture = new ShaderUniform(
      "u_secondNormalTexture",
      TextureAttribute.Bump
  );
  /**
   * The Bump slot has no atlas transform uniform, only offset and scale through
   * bumpTextureOffsetSetter.
   */
  public static final ShaderUniform secondNormalUvTransform = new ShaderUniform(
      "u_secondNormalUVTransform",
      TextureAttribute.Bump
  );
  /**
   * The ambient slot has a texture and an offset/scale uniform, with no atlas transform.
   */
  public static final ShaderUniform ambientTexture = new ShaderUniform(
      "u_ambientTexture",
      TextureAttribute.Ambient
  );
  public static final ShaderUniform ambientUvTransform = new ShaderUniform(
      "u_ambientUVTransform",
      TextureAttribute.Ambient
  );
  /**
   * Keyed on the project's MaterialAttribute.AlphaMask type rather than a libGDX TextureAttribute
   * type.
   */
  public static final ShaderUniform alphaMask = new ShaderUniform(
      "u_alphaMask",
      MaterialAttribute.AlphaMask
  );
  public static final ShaderUniform alphaMaskUvTransform = new ShaderUniform(
      "u_alphaMaskUVTransform",
      MaterialAttribute.AlphaMask
  );
  /**
   * The angle is sent as a 3x3 matrix built by textureRotationSetter, while tangentRotation below
   * reads the same attribute as a float in radians.
   */
  public static final ShaderUniform textureRotation = new ShaderUniform(
      "u_textureRotation",
      FloatMaterialAttribute.TextureRotation
  );

  // ************************************************************
  // ***********************SETTERS******************************
  // ************************************************************
  /**
   * ShaderUniform setters.
   */
  public static final UniformSetter diffuseColorSetter = new BindingUniformSetter() {
    // Copies the diffuse ColorAttribute's color into the uniform.
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // There is no null check: Attributes.get returns null for a missing type, so without
      // ColorAttribute.Diffuse the .color access throws NullPointerException.
      shader.set(
          uniformLocation,
          ((ColorAttribute) combinedAttributes.get(ColorAttribute.Diffuse)).color
      );
    }
  };

  public static final UniformSetter diffuseCoeffSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // Same contract as the color setter: DiffuseCoeff must be present, and the stored attribute
      // must be a FloatAttribute or a subclass of it.
      shader.set(
          uniformLocation,
          ((FloatAttribute) combinedAttributes.get(FloatMaterialAttribute.DiffuseCoeff)).value
      );
    }
  };

  public static final UniformSetter diffuseTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute diffuseTextureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Diffuse);
      // Without a diffuse texture the uniform is not written, so the sampler keeps whatever unit
      // the program last held.
      if (diffuseTextureAttribute != null) {
        // The binder chooses a texture unit for the description and returns it, and the sampler
        // uniform stores that unit number.
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(diffuseTextureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter diffuseTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute diffuseTextureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Diffuse);
      if (diffuseTextureAttribute != null) {
        // Sends one vec4 in the order offsetU, offsetV, scaleU, scaleV; for example, offset (0.5,
        // 0) and scale (0.5, 1) select the right half of the texture.
        shader.set(
            uniformLocation,
            diffuseTextureAttribute.offsetU,
            diffuseTextureAttribute.offsetV,
            diffuseTextureAttribute.scaleU,
            diffuseTextureAttribute.scaleV
        );
      }
    }
  };
  public static final UniformSetter diffuseUvTransformSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // Looked up under TextureAttribute.Diffuse but cast to MaterialAttribute, so a plain
      // TextureAttribute stored there throws ClassCastException, while null passes the cast and
      // skips the write.
      final MaterialAttribute materialAttribute = (MaterialAttribute) combinedAttributes.get(
          TextureAttribute.Diffuse);
      if (materialAttribute != null) {
        // Sends the atlas fields in the same order the offset setter uses: atlasOffsetU,
        // atlasOffsetV, atlasScaleU, atlasScaleV.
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

  public static final UniformSetter emissiveColorSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // ColorAttribute.Emissive must be present, since the result of get is dereferenced directly.
      shader.set(
          uniformLocation,
          ((ColorAttribute) combinedAttributes.get(ColorAttribute.Emissive)).color
      );
    }
  };

  public static final UniformSetter emissiveTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute emissiveTextureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Emissive);
      // With no emissive texture the sampler uniform is left as it was.
      if (emissiveTextureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(emissiveTextureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter emissiveTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Emissive);
      if (textureAttribute != null) {
        // Same vec4 layout as the diffuse offset setter, built from the emissive TextureAttribute.
        shader.set(
            uniformLocation,
            textureAttribute.offsetU,
            textureAttribute.offsetV,
            textureAttribute.scaleU,
            textureAttribute.scaleV
        );
      }
    }
  };
  public static final UniformSetter emissiveUvTransformSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // The emissive attribute must be a MaterialAttribute for this cast to succeed.
      final MaterialAttribute materialAttribute = (MaterialAttribute) combinedAttributes.get(
          TextureAttribute.Emissive);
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

  public static final UniformSetter normalTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Normal);
      // Skips the write when there is no normal map, so the sampler keeps its last unit.
      if (textureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(textureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter normalTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Normal);
      if (textureAttribute != null) {
        // Same vec4 offset and scale layout, read from the normal TextureAttribute.
        shader.set(
            uniformLocation,
            textureAttribute.offsetU,
            textureAttribute.offsetV,
            textureAttribute.scaleU,
            textureAttribute.scaleV
        );
      }
    }
  };
  public static final UniformSetter normalUvTransformSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // The normal attribute must be a MaterialAttribute to supply atlas fields; null skips the
      // write.
      final MaterialAttribute materialAttribute = (MaterialAttribute) combinedAttributes.get(
          TextureAttribute.Normal);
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

  public static final UniformSetter bumpTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // The value is typed as TextureAttribute but cast to MaterialAttribute, so whatever is
      // stored under Bump must be a MaterialAttribute or absent.
      final TextureAttribute textureAttribute = (MaterialAttribute) combinedAttributes.get(
          TextureAttribute.Bump);
      if (textureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(textureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter bumpTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (MaterialAttribute) combinedAttributes.get(
          TextureAttribute.Bump);
      if (textureAttribute != null) {
        // Sends the Bump attribute's plain offset and scale, never its atlas fields.
        shader.set(
            uniformLocation,
            textureAttribute.offsetU,
            textureAttribute.offsetV,
            textureAttribute.scaleU,
            textureAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter ambientTextureSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Ambient);
      // An absent ambient texture leaves the sampler uniform untouched.
      if (textureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(textureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter ambientTextureOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (TextureAttribute) combinedAttributes.get(
          TextureAttribute.Ambient);
      if (textureAttribute != null) {
        // Same four-float offset and scale layout, read from the ambient TextureAttribute.
        shader.set(
            uniformLocation,
            textureAttribute.offsetU,
            textureAttribute.offsetV,
            textureAttribute.scaleU,
            textureAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter alphaMaskSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      // The alpha mask is read through the TextureAttribute fields of a MaterialAttribute, so only
      // its texture description is used here.
      final TextureAttribute textureAttribute = (MaterialAttribute) combinedAttributes.get(
          MaterialAttribute.AlphaMask);
      if (textureAttribute != null) {
        shader.set(
            uniformLocation,
            shader.context.textureBinder.bind(textureAttribute.textureDescription)
        );
      }
    }
  };

  public static final UniformSetter alphaMaskOffsetSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final TextureAttribute textureAttribute = (MaterialAttribute) combinedAttributes.get(
          MaterialAttribute.AlphaMask);
      // Sends the mask's plain offset and scale; no atlas transform exists for the mask.
      if (textureAttribute != null) {
        shader.set(
            uniformLocation,
            textureAttribute.offsetU,
            textureAttribute.offsetV,
            textureAttribute.scaleU,
            textureAttribute.scaleV
        );
      }
    }
  };

  public static final UniformSetter textureRotationSetter = new BindingUniformSetter() {

    // Scratch matrix reused on every call, so no Matrix3 is allocated per renderable; because the
    // setter is a static instance, every shader it is registered on shares this one matrix.
    public final Matrix3 rotation = new Matrix3();

    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final FloatAttribute floatMaterialAttribute = (FloatMaterialAttribute) combinedAttributes.get(
          FloatMaterialAttribute.TextureRotation);
      if (floatMaterialAttribute != null) {
        // Matrix3.setToRotation takes degrees, so the attribute value is treated as degrees here;
        // for example, 90 yields a quarter-turn rotation matrix.
        rotation.setToRotation(floatMaterialAttribute.value);
        // The matrix is written only when TextureRotation is present; otherwise the uniform keeps
        // its previous value.
        shader.set(uniformLocation, rotation);
      }
    }
  };

  /**
   * Keyed on the same TextureRotation attribute as textureRotation, but it is fed a scalar instead
   * of a matrix.
   */
  public static final ShaderUniform tangentRotation = new ShaderUniform(
      "u_tangentRotation",
      FloatMaterialAttribute.TextureRotation
  );

  public static final UniformSetter tangentRotationSetter = new BindingUniformSetter() {
    @Override
    public void set(
        final InnerBaseShader shader,
        final int uniformLocation,
        final Renderable renderable,
        final Attributes combinedAttributes
    ) {
      final FloatAttribute floatMaterialAttribute = (FloatMaterialAttribute) combinedAttributes.get(
          FloatMaterialAttribute.TextureRotation);
      if (floatMaterialAttribute != null) {
        // The same degree value is converted to radians before sending, so 90 becomes about
        // 1.5708.
        shader.set(uniformLocation, (float) Math.toRadians(floatMaterialAttribute.value));
      }
    }
  };
}
