package vec4;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/** The engine's rotation: libGDX's Quaternion with the names the app's code calls it by. */
public class Quaternion2 extends Quaternion {
    /** The identity rotation. */
    public Quaternion2() {
    }

    public Quaternion2(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public Quaternion2(Quaternion other) {
        super(other);
    }

    /** A rotation of degrees around axis. */
    public Quaternion2(Vector3 axis, float degrees) {
        super(axis, degrees);
    }

    /** The angle in degrees this rotation turns around axis. */
    public float getAngle(Vector3 axis) {
        return getAngleAround(axis);
    }

    public Quaternion2 setRotation(Quaternion other) {
        set(other);
        return this;
    }

    /** Makes this a unit quaternion. */
    public Quaternion2 normalize() {
        nor();
        return this;
    }
}
