package app.geometry;

/** Mutable 2D point (or size) of floats. */
public class FloatPoint {

    public float x;
    public float y;

    public FloatPoint() {
    }

    /** Both coordinates set to value. */
    public FloatPoint(float value) {
        this(value, value);
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint copy() {
        return new FloatPoint(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPosition(float x, float y) {
        set(x, y);
    }

    public void setTo(FloatPoint other) {
        set(other.x, other.y);
    }

    public void setFrom(FloatPoint other) {
        set(other.x, other.y);
    }

    /** Adds other to this point, in place. */
    public void add(FloatPoint other) {
        x += other.x;
        y += other.y;
    }

    /** Multiplies this point by the 2D transform m (rotation and scale, then translation), in place. */
    public void transform(math.Matrix32 m) {
        float[] v = m.values;
        float tx = x * v[0] + y * v[3] + v[6];
        float ty = x * v[1] + y * v[4] + v[7];
        set(tx, ty);
    }

    /** Squared distance to other; avoids a square root when only comparing. */
    public float squaredDistanceTo(FloatPoint other) {
        float dx = x - other.x;
        float dy = y - other.y;
        return dx * dx + dy * dy;
    }
}
