package math;

import app.geometry.FloatPoint;
import com.badlogic.gdx.math.Vector3;

/** The engine's 3D vector: libGDX's Vector3 with the names the app's code calls it by. */
public class Vector32 extends Vector3 {
    /** Normal of the texture plane, the axis UV rotations turn around. */
    public static final Vector32 AXIS = new Vector32(0f, 0f, 1f);
    /** Axis a Z-up file is turned around to stand Y-up. */
    public static final Vector32 REFERENCE_AXIS = new Vector32(1f, 0f, 0f);
    public static final Vector32 X_AXIS = new Vector32(1f, 0f, 0f);
    public static final Vector32 Y_AXIS = new Vector32(0f, 1f, 0f);
    public static final Vector32 Z_AXIS = new Vector32(0f, 0f, 1f);
    public static final Vector32 AXIS_X = X_AXIS;
    public static final Vector32 AXIS_Y = Y_AXIS;
    public static final Vector32 AXIS_Z = Z_AXIS;
    public static final Vector32 UP = Y_AXIS;
    public static final Vector32 DOWN = new Vector32(0f, -1f, 0f);
    public static final Vector32 ZERO = new Vector32(0f);
    public static final Vector32 FLOOR_NORMAL = Y_AXIS;
    public static final Vector32 WALL_NORMAL = Z_AXIS;

    public Vector32() {
    }

    /** All three coordinates set to value. */
    public Vector32(float value) {
        super(value, value, value);
    }

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32(Vector3 other) {
        super(other);
    }

    /** A 2D point lifted to 3D at height z. */
    public Vector32(FloatPoint point, float z) {
        super(point.x, point.y, z);
    }

    public Vector32 setFrom(Vector3 other) {
        set(other);
        return this;
    }

    public Vector32 setXYZ(float x, float y, float z) {
        set(x, y, z);
        return this;
    }

    public Vector32 subtract(Vector3 other) {
        sub(other);
        return this;
    }

    /** Moves the vector by the given amounts. */
    public Vector32 offset(float dx, float dy, float dz) {
        add(dx, dy, dz);
        return this;
    }

    public Vector32 scale(float factor) {
        scl(factor);
        return this;
    }

    public Vector32 scaleBy(float factor) {
        return scale(factor);
    }

    public Vector32 multiply(float factor) {
        return scale(factor);
    }

    /** A new vector, this one scaled by factor; this one is left as it is. */
    public Vector32 times(float factor) {
        return new Vector32(this).scale(factor);
    }

    public Vector32 cross(Vector3 other) {
        crs(other);
        return this;
    }

    public Vector32 normalize() {
        nor();
        return this;
    }

    public float length() {
        return len();
    }

    public float magnitude() {
        return len();
    }

    public float distance(Vector3 other) {
        return dst(other);
    }

    /** The same as {@link #distance(Vector3)}. */
    public float distanceTo(Vector3 other) {
        return dst(other);
    }

    /** A new vector, this one scaled by factor; this one is left as it is. */
    public Vector32 copyScaled(float factor) {
        return times(factor);
    }

    public float getY() {
        return y;
    }

    public float distanceSquared(Vector3 other) {
        return dst2(other);
    }

    public boolean isNaN() {
        return Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(z);
    }

    public boolean isInfinite() {
        return Float.isInfinite(x) || Float.isInfinite(y) || Float.isInfinite(z);
    }

    /** Whether the vector holds a value: none of its coordinates is NaN. */
    public boolean isSet() {
        return !isNaN();
    }

    /** Turns the vector by rotation. */
    public Vector32 rotate(com.badlogic.gdx.math.Quaternion rotation) {
        mul(rotation);
        return this;
    }
}
