package app.engine;

/**
 * A render pass of the 3D view, for the GL version the device has (app.render2.GlRenderers), one
 * new instance a request.
 */
public interface RenderPass {

    /** The GL major version the pass is written for. */
    int glVersion();
}
