package app.render2;

import app.engine.RenderPass;

/** The render passes of the 3D view, one for each GL version (app.platform.GlFactory chooses). */
public final class GlRenderers {

    private GlRenderers() {
    }

    /** The pass for devices with GL ES 3.0. */
    public static class Gl30Renderer implements RenderPass {
        @Override
        public int glVersion() {
            return 3;
        }
    }

    /** The pass for devices with GL ES 2.0 only. */
    public static class Gl20Renderer implements RenderPass {
        @Override
        public int glVersion() {
            return 2;
        }
    }
}
