package app.points;

import java.util.List;

import app.geometry.FloatPoint;
import tools.OutlineTool;

/**
 * An outline tool whose points are validated as pairs of points (the shadow's lines): {@link #points}
 * is the tool's own point list, which the validation trims.
 */
public abstract class PointsState extends OutlineTool {

    /** The drawn points, the history's own list. */
    public final List<FloatPoint> points = history.pointList.points;
}
