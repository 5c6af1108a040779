package app.spatial;

import com.badlogic.gdx.math.Vector3;
import vec4.Quaternion2;

/** The engine's rotation ({@link Quaternion2}, over libGDX's) under the name the scene objects use. */
public class Quaternion extends Quaternion2 {
    /** A rotation of degrees around axis. */
    public Quaternion(Vector3 axis, float degrees) {
        super(axis, degrees);
    }
}
