package app.engine;

/** The engine's 2D drawing service (app.drawing.GraphicsApi), one new instance a request. */
public interface MaterialProvider {
}
