package app.points;

import java.util.List;

import app.geometry.FloatPoint;
import observable.Property;

/**
 * What an outline tool reports its points to: the outline after each point, and the validated
 * outline ({@link #onChange}) with its serialized form.
 */
public class PointsListener extends Property<List<FloatPoint>> {

    /** The serialized form of the last validated outline; null before one. */
    public String serialized;

    public void onChange(PointsEvent event) {
        serialized = event.serialized;
        set(event.points);
    }
}
