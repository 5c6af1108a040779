package app.shape;

import app.geometry.FloatPoint;
import collection.ArrayList2;

/** Gathers the outlines a {@link ShapeParser} reads: one list of points per closed or open shape. */
public class ShapeCollector {
    public final ArrayList2<ArrayList2<FloatPoint>> shapes = new ArrayList2<>(2);

    /** Starts a new shape at x, y. */
    public void moveTo(float x, float y) {
        final ArrayList2<FloatPoint> shape = new ArrayList2<>(16);
        shape.add(new FloatPoint(x, y));
        shapes.add(shape);
    }

    /** Adds x, y to the current shape (starting one if there is none). */
    public void lineTo(float x, float y) {
        if (shapes.isEmpty()) {
            moveTo(x, y);
        } else {
            shapes.get(shapes.size() - 1).add(new FloatPoint(x, y));
        }
    }
}
