package app.shader;

import app.device.DeviceFlags;

/**
 * The GLSL sources of a shader for one device quality level. A null source stands for libGDX's
 * default vertex or fragment shader.
 */
public class ShaderSource {
    public final DeviceFlags.Level level;
    public final String vertexShader;
    public final String fragmentShader;

    public ShaderSource(DeviceFlags.Level level, String vertexShader, String fragmentShader) {
        this.level = level;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
