package picking;

import app.geometry.FloatPoint;

/**
 * The 2D pick area of a scene object drawn on the screen (a label, a button, a panel): a rectangle
 * of the object's size around its center, in screen coordinates. A pick at a screen point hits it
 * when the point lies inside.
 */
public class PickResultSource {

    /** What a pick at a screen point found on the object. */
    public enum PickResult {
        /** The point is outside the object. */
        NONE,
        /** The point is on the object. */
        HIT
    }

    /** The center of the area on the screen. */
    public final FloatPoint center = new FloatPoint();
    private final FloatPoint size = new FloatPoint();

    /** The width and height of the area. */
    public FloatPoint getSize() {
        return size;
    }

    /** Moves the area's center to (x, y). */
    public void setPosition(float x, float y) {
        center.set(x, y);
    }

    /** HIT when (x, y) is inside the area, NONE otherwise. */
    public PickResult pick(float x, float y) {
        final boolean inside = Math.abs(x - center.x) <= size.x / 2f && Math.abs(y - center.y) <= size.y / 2f;
        return inside ? PickResult.HIT : PickResult.NONE;
    }
}
