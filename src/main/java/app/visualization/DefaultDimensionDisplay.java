package app.visualization;

import app.scene4.Furniture2;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import dimensions.DimensionSettings;
import geom.bounds.BoundingBox2;
import math.Vector32;
import measurement.Measurements;
import measurementkeys.Dimensions;
import scene.SceneNode;

/**
 * The furniture dimension display (DimensionType.FURNITURE_DIMENSION): the furniture display's box
 * and labels, and the entries its callbacks measure: a box with the axis it is measured along.
 */
public class DefaultDimensionDisplay extends FurnitureDimensionDisplay {

    /** A measured box and the axis it is measured along. */
    public static final class Entry {
        public final BoundingBox2 bounds;
        public final Vector32 axis;

        public Entry(BoundingBox2 bounds, Vector3 axis) {
            this.bounds = bounds;
            this.axis = new Vector32(axis);
        }

        /** The box's extent along the axis: the spread of its corners projected on it. */
        public float length() {
            float min = Float.POSITIVE_INFINITY;
            float max = Float.NEGATIVE_INFINITY;
            for (Vector32 corner : bounds.getCorners()) {
                final float d = corner.dot(axis);
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
            return max - min;
        }
    }

    public DefaultDimensionDisplay(DimensionSettings settings, Furniture2 object, SceneNode viewport) {
        super(settings, object, viewport);
    }

    /** The dimensions component of the object, or null when it has none. */
    public static Measurements getMeasureComponent(BasicObj object) {
        return (Measurements) object.getComponent(Dimensions.MEASUREMENTS);
    }

    /** True when the object has a dimensions component. */
    public static boolean isMeasurable(BasicObj object) {
        return object.hasComponent(Dimensions.MEASUREMENTS);
    }

    /** True when the box is set and not empty. */
    public static boolean isUsable(BoundingBox2 box) {
        return box != null && box.isValid() && !box.isEmpty();
    }

    /** The entry of box, measured along the x axis. */
    public static Entry toEntry(BoundingBox2 box) {
        return new Entry(box, Vector32.X_AXIS);
    }

    /** The total so far with the entry's length added. */
    public static float accumulate(float total, Entry entry) {
        return total + entry.length();
    }

    /** True when the object is part of the furniture the display measures. */
    public static boolean belongsTo(DefaultDimensionDisplay display, BasicObj object) {
        return object.getRootParent() == display.rootObject;
    }

    /** True when both entries measure the same box along the same axis. */
    public static boolean isSameEntry(Entry target, Entry entry) {
        return entry != null && target.bounds == entry.bounds && target.axis.equals(entry.axis);
    }

    /** A copy of target measuring box instead. */
    public static Entry withBounds(Entry target, BoundingBox2 box) {
        return new Entry(box, target.axis);
    }
}
