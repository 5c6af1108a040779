package graphics;

import shading.ShaderData;

/** What a renderable carries in its userData for the app's own shaders. */
public final class RenderData {

    /** A renderable's user data: the parameters its shader draws it with. */
    public static class LengthUnit {
        public ShaderData.ShaderParams shaderParams;
    }
}
