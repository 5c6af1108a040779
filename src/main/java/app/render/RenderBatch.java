package app.render;

/** The 2D batch the actors draw their content and overlay into, once a frame. */
public interface RenderBatch {
}
