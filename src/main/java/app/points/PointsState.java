package app.points;

import java.util.List;

import app.geometry.FloatPoint;
import tools.DrawingTool;

/**
 * A drawing tool read as the points it holds (the editor's validation takes the shadow's points in
 * pairs): {@link #points} is the tool's own point list, which the validation trims.
 */
public abstract class PointsState extends DrawingTool {

    /** What the tool reports its points to (the outline after each point, the validated outline); null once released. */
    public PointsListener listener = new PointsListener();
    /** The drawn points, the history's own list. */
    public final List<FloatPoint> points = history.pointList.points;
}
