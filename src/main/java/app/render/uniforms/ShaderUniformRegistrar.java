/*
 * Registers every MaterialUniforms uniform with its setter on one InnerBaseShader, twenty pairs in
 * all, forming the base set that ShaderVariantRegistrar extends.
 */
package app.render.uniforms;

import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

public class ShaderUniformRegistrar {

  /**
   * Public and non-final, so the target shader can be replaced before registerAll runs; subclasses
   * register on this same field.
   */
  public InnerBaseShader shader;

  public ShaderUniformRegistrar(final InnerBaseShader shader) {
    this.shader = shader;
  }

  /**
   * The UV uniforms are paired by the fields each one needs rather than by matching names: for
   * example, diffuseUvTransform gets diffuseTextureOffsetSetter and diffuseUvAtlasTransform gets
   * diffuseUvTransformSetter.
   */
  public void registerAll() {
    shader.register(MaterialUniforms.diffuseColor, MaterialUniforms.diffuseColorSetter);
    shader.register(MaterialUniforms.diffuseCoeff, MaterialUniforms.diffuseCoeffSetter);
    shader.register(MaterialUniforms.diffuseTexture, MaterialUniforms.diffuseTextureSetter);
    shader.register(MaterialUniforms.diffuseUvTransform, MaterialUniforms.diffuseTextureOffsetSetter);
    shader.register(MaterialUniforms.diffuseUvAtlasTransform, MaterialUniforms.diffuseUvTransformSetter);
    shader.register(MaterialUniforms.emissiveColor, MaterialUniforms.emissiveColorSetter);
    shader.register(MaterialUniforms.emissiveTexture, MaterialUniforms.emissiveTextureSetter);
    shader.register(MaterialUniforms.emissiveUvTransform, MaterialUniforms.emissiveTextureOffsetSetter);
    shader.register(MaterialUniforms.emissiveUvAtlasTransform, MaterialUniforms.emissiveUvTransformSetter);
    shader.register(MaterialUniforms.normalTexture, MaterialUniforms.normalTextureSetter);
    shader.register(MaterialUniforms.normalUvTransform, MaterialUniforms.normalTextureOffsetSetter);
    shader.register(MaterialUniforms.normalUvAtlasTransform, MaterialUniforms.normalUvTransformSetter);
    shader.register(MaterialUniforms.secondNormalTexture, MaterialUniforms.bumpTextureSetter);
    shader.register(MaterialUniforms.secondNormalUvTransform, MaterialUniforms.bumpTextureOffsetSetter);
    shader.register(MaterialUniforms.ambientTexture, MaterialUniforms.ambientTextureSetter);
    shader.register(MaterialUniforms.ambientUvTransform, MaterialUniforms.ambientTextureOffsetSetter);
    shader.register(MaterialUniforms.alphaMask, MaterialUniforms.alphaMaskSetter);
    shader.register(MaterialUniforms.alphaMaskUvTransform, MaterialUniforms.alphaMaskOffsetSetter);
    shader.register(MaterialUniforms.textureRotation, MaterialUniforms.textureRotationSetter);
    shader.register(MaterialUniforms.tangentRotation, MaterialUniforms.tangentRotationSetter);
  }
}
