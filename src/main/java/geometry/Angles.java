package geometry;

import com.badlogic.gdx.math.Vector3;

import math.Vector32;

/**
 * A vector in spherical coordinates: yaw (its heading in the horizontal plane, from +x towards
 * +z), pitch (its angle from +y, so a horizontal vector has pitch pi/2), both in radians, and
 * distance (its length). The camera moves by adding such deltas to its orbit.
 */
public class Angles {
    public double yaw;
    public double pitch;
    public float distance;

    public Angles() {
    }

    public Angles(Vector3 vector) {
        this(vector.x, vector.y, vector.z);
    }

    public Angles(float x, float y, float z) {
        setFromCartesian(x, y, z);
    }

    public void setFromCartesian(float x, float y, float z) {
        distance = (float) Math.sqrt(x * x + y * y + z * z);
        yaw = Math.atan2(z, x);
        pitch = distance == 0 ? 0 : Math.acos(Math.max(-1, Math.min(1, y / distance)));
    }

    /** The cartesian vector these angles describe. */
    public Vector32 toVector() {
        double horizontal = distance * Math.sin(pitch);
        return new Vector32((float) (horizontal * Math.cos(yaw)), (float) (distance * Math.cos(pitch)),
                (float) (horizontal * Math.sin(yaw)));
    }

    public void add(Angles other) {
        yaw += other.yaw;
        pitch += other.pitch;
        distance += other.distance;
    }
}
