package app.render3;

import app.shader.ShaderSource;

/*
  A shader configuration based on the default libgdx shaders.
*/
public class DefaultShaderConfig extends ShaderSource
{
    /**
     * Null sources make ModelShader fall back to the libgdx default vertex and fragment shaders.
     */
    protected DefaultShaderConfig()
    {
        super(null, null, null);
    }
}
