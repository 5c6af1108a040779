/*
 * Extends the base registration with a second set chosen by an integer variant. The material
 * uniforms are registered first in both branches, then either the PbrUniforms pairs or the
 * VariantUniforms pairs.
 */
package app.render.uniforms;

import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

public class ShaderVariantRegistrar extends ShaderUniformRegistrar {

  /**
   * Fixed at construction; only 0 is singled out, and every other value, including negatives,
   * takes the default branch.
   */
  public final int variant;

  public ShaderVariantRegistrar(final InnerBaseShader shader, final int variant) {
    super(shader);

    this.variant = variant;
  }

  @Override
  public void registerAll() {
    // Variant 0 adds the PBR uniforms, any other variant adds the variant uniforms.
    switch (variant) {
      case 0:
        // The material uniforms come first, followed by eleven PbrUniforms pairs.
        super.registerAll();

        shader.register(PbrUniforms.roughness, PbrUniforms.roughnessSetter);
        shader.register(PbrUniforms.falloffTexture, PbrUniforms.falloffTextureSetter);
        shader.register(PbrUniforms.falloffUvTransform, PbrUniforms.falloffTextureOffsetSetter);
        shader.register(PbrUniforms.nbTextureAtlas, PbrUniforms.nbTextureAtlasSetter);
        shader.register(PbrUniforms.atlasTexture, PbrUniforms.atlasTextureSetter);
        shader.register(PbrUniforms.atlasUvTransform, PbrUniforms.atlasTextureOffsetSetter);
        shader.register(
            PbrUniforms.metallicRoughnessTexture,
            PbrUniforms.metallicRoughnessTextureSetter
        );
        // The metallic-roughness UV uniforms cross over like the material ones: the UV transform
        // gets the offset/scale setter, and the atlas transform gets
        // metallicRoughnessUvTransformSetter.
        shader.register(
            PbrUniforms.metallicRoughnessUvTransform,
            PbrUniforms.metallicRoughnessOffsetSetter
        );
        shader.register(
            PbrUniforms.metallicRoughnessUvAtlasTransform,
            PbrUniforms.metallicRoughnessUvTransformSetter
        );
        shader.register(PbrUniforms.metallic, PbrUniforms.metallicSetter);
        shader.register(PbrUniforms.environmentCoeff, PbrUniforms.environmentCoeffSetter);
        break;
      default:
        // Eleven VariantUniforms pairs follow the material ones, with the eleventh pair registered
        // between the sixth and the seventh.
        super.registerAll();

        shader.register(VariantUniforms.firstUniform, VariantUniforms.firstSetter);
        shader.register(VariantUniforms.secondUniform, VariantUniforms.secondSetter);
        shader.register(VariantUniforms.thirdUniform, VariantUniforms.thirdSetter);
        shader.register(VariantUniforms.fourthUniform, VariantUniforms.fourthSetter);
        shader.register(VariantUniforms.fifthUniform, VariantUniforms.fifthSetter);
        shader.register(VariantUniforms.sixthUniform, VariantUniforms.sixthSetter);
        shader.register(VariantUniforms.eleventhUniform, VariantUniforms.eleventhSetter);
        shader.register(VariantUniforms.seventhUniform, VariantUniforms.seventhSetter);
        shader.register(VariantUniforms.eighthUniform, VariantUniforms.eighthSetter);
        shader.register(VariantUniforms.ninthUniform, VariantUniforms.ninthSetter);
        shader.register(VariantUniforms.tenthUniform, VariantUniforms.tenthSetter);
        break;
    }
  }
}
