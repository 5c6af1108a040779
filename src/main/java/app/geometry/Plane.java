package app.geometry;

import com.badlogic.gdx.math.Vector3;
import math.Vector32;

/**
 * A plane: its unit normal and its signed distance, so that a point p lies on it when
 * p·normal + distance = 0.
 */
public class Plane {
    public final Vector32 normal;
    public final float distance;

    /** The plane with that normal through point. */
    public Plane(Vector3 normal, Vector3 point) {
        this.normal = new Vector32(normal).normalize();
        this.distance = -this.normal.dot(point);
    }
}
