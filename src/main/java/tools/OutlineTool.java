package tools;

import java.util.List;

import app.geometry.FloatPoint;
import app.history2.HistoryManager;
import app.points.PointsState;
import drawing.Container;
import drawing.Geometry;
import drawing.PathRenderer;
import drawing.TouchRenderer;
import overlay.StyledRenderer;

/**
 * A drawing tool that draws an outline: each touch inside the surface adds a point (undoable) to
 * it, and the outline is handed to {@link #listener} after each point.
 */
public abstract class OutlineTool extends PointsState {

    @Override
    public void reset() {
    }

    @Override
    public TouchRenderer createRenderer(HistoryManager history, Container parent, Geometry geometry) {
        return new OutlineRenderer(history, parent, geometry);
    }

    @Override
    public PathRenderer createStyle(HistoryManager history, Container parent) {
        return new StyledRenderer(history, parent);
    }

    @Override
    public void onPathSelected(List<FloatPoint> selectedPoints) {
        if (listener != null) {
            listener.set(selectedPoints);
        }
    }

    /** Called with each touch inside the surface, before it is added to the outline. */
    protected void onPoint(FloatPoint point) {
    }

    /** Adds each touch inside the surface to the outline. */
    public class OutlineRenderer extends TouchRenderer {

        public OutlineRenderer(HistoryManager history, Container parent, Geometry geometry) {
            super(history, parent, geometry);
        }

        @Override
        public void onPointerDown(int pointer, final FloatPoint point) {
            if (point.x < 0 || point.x > canvas.size.x || point.y < 0 || point.y > canvas.size.y) {
                return;
            }
            onPoint(point);
            history.executeCommand(pointList -> {
                pointList.insertPoint(point, pointList.points.size());
                return true;
            }, true);
            onPathSelected(history.getPoints());
        }

        @Override
        public void onPointerUp(int pointer, FloatPoint point) {
        }
    }
}
