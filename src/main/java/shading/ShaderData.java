package shading;

/** Parameters an app shader reads from a renderable, tagged with the shader they are for. */
public final class ShaderData {

    public enum ShaderType {
        GRADIANT_SHADER
    }

    public static class ShaderParams {
        public final ShaderType type;
        /** The stencil value the renderable's pixels carry, and the bits of it that count. */
        public int stencilRef;
        public int stencilMask = 0xFF;

        public ShaderParams(ShaderType type) {
            this.type = type;
        }
    }
}
