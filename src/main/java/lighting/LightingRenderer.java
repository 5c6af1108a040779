package lighting;

import java.util.List;

import app.geometry.FloatPoint;
import app.history2.HistoryManager;
import drawing.Container;
import drawing.Geometry;
import drawing.PathRenderer;
import drawing.TouchRenderer;
import observable.Property;
import overlay.IntPoint;
import overlay.StyledRenderer;
import tools.DrawingTool;

/**
 * The drawing tool of the lighting: while active, a touch inside the surface sets the point the
 * light comes from ({@link #setting}) and adds it (undoable) to the lit zone's outline, which is
 * handed to {@link #listener} after each point.
 */
public class LightingRenderer extends DrawingTool {

    public Property<IntPoint> setting = new Property<>();
    public Property<List<FloatPoint>> listener = new Property<>();
    /** Touches are taken only while set; the feature clears it when it stops. */
    public boolean active = true;

    @Override
    public void reset() {
    }

    @Override
    public TouchRenderer createRenderer(HistoryManager history, Container parent, Geometry geometry) {
        return new LightRenderer(history, parent, geometry);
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

    @Override
    public void onTouch(int screenX, int screenY) {
        if (active) {
            super.onTouch(screenX, screenY);
        }
    }

    /** Takes each touch inside the surface as the light's point and a point of the lit zone. */
    public class LightRenderer extends TouchRenderer {

        public LightRenderer(HistoryManager history, Container parent, Geometry geometry) {
            super(history, parent, geometry);
        }

        @Override
        public void onPointerDown(int pointer, final FloatPoint point) {
            if (point.x < 0 || point.x > canvas.size.x || point.y < 0 || point.y > canvas.size.y) {
                return;
            }
            if (setting != null) {
                setting.set(new IntPoint((int) point.x, (int) point.y));
            }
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
