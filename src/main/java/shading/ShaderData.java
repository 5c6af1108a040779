package shading;

/** Parameters an app shader reads from a renderable, tagged with the shader they are for. */
public final class ShaderData {

    public enum ShaderType {
        GRADIANT_SHADER
    }

    public static class ShaderParams {
        public final ShaderType type;

        public ShaderParams(ShaderType type) {
            this.type = type;
        }
    }
}
