package drawing;

import app.geometry.FloatPoint;
import app.history2.HistoryManager;

/**
 * Takes a tool's touches: each screen touch becomes a point of the drawing surface, handed to
 * onPointerDown then onPointerUp.
 */
public abstract class TouchRenderer {

    public final HistoryManager history;
    public final Container canvas;
    public final Geometry geometry;

    public TouchRenderer(HistoryManager history, Container parent, Geometry geometry) {
        this.history = history;
        this.canvas = parent;
        this.geometry = geometry;
    }

    public void onTouch(int pointer, int screenX, int screenY) {
        FloatPoint point = geometry.toCanvas(screenX, screenY);
        onPointerDown(pointer, point);
        onPointerUp(pointer, point);
    }

    public abstract void onPointerDown(int pointer, FloatPoint point);

    public abstract void onPointerUp(int pointer, FloatPoint point);
}
