package app.draw;

/** The renderer of the 3D view's models (app.render2.PrimaryRenderer), one new instance a request. */
public interface Renderer {
}
