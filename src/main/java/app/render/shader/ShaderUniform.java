package app.render.shader;

import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

/** A shader uniform by its GLSL name, with the attribute types a renderable needs for it to be set. */
public class ShaderUniform extends BaseShader.Uniform {

    public ShaderUniform(final String alias) {
        super(alias);
    }

    /** The uniform is only validated when the renderable's attributes hold every type of the mask. */
    public ShaderUniform(final String alias, final long overallMask) {
        super(alias, overallMask);
    }
}
