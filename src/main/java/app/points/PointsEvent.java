package app.points;

import java.util.List;

import app.geometry.FloatPoint;

/** A validated outline: its points (in pairs) and their serialized form (HistoryManager.serializePoints). */
public class PointsEvent {

    public final List<FloatPoint> points;
    public final String serialized;

    public PointsEvent(List<FloatPoint> points, String serialized) {
        this.points = points;
        this.serialized = serialized;
    }
}
