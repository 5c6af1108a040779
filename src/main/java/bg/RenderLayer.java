package bg;

import app.scene3.SceneView;

/**
 * A layer of the 3D view drawn over a render context: a {@link SceneView} that also sets the
 * context's stencil, depth, colour mask and face culling state for what it draws.
 */
public interface RenderLayer extends SceneView {

    /** Every drawn pixel writes the reference value to the stencil buffer. */
    void enableStencilWrite();

    void disableStencil();

    void setColorMask(boolean red, boolean green, boolean blue, boolean alpha);

    void enableDepthTest();

    void disableDepthTest();

    void enableDepthWrite();

    void disableDepthWrite();

    void setCullFaceBack();

    void disableCullFace();

    /** The stencil test compares ref with the masked stencil value. */
    void setStencilFunc(int ref, int mask);
}
