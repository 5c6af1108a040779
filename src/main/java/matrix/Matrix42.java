package matrix;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import math.Vector32;

/** The engine's 4x4 matrix: libGDX's Matrix4, its column-major entries also reachable as values. */
public class Matrix42 extends Matrix4 {
    /** The same array as val. */
    public final float[] values = val;

    public Matrix42() {
    }

    public Matrix42(float[] values) {
        super(values);
    }

    public Matrix42(Matrix4 other) {
        super(other);
    }

    /** Column index (0 for X, 1 for Y, 2 for Z) of the rotation and scale part, written into out. */
    public Vector32 getAxis(int index, Vector32 out) {
        out.set(val[index * 4], val[index * 4 + 1], val[index * 4 + 2]);
        return out;
    }

    public float getTranslationX() {
        return val[M03];
    }

    public float getTranslationY() {
        return val[M13];
    }

    public float getTranslationZ() {
        return val[M23];
    }

    /** The rotation part into out; normalizeAxes divides out the scale first. */
    public Quaternion extractRotation(Quaternion out, boolean normalizeAxes) {
        return getRotation(out, normalizeAxes);
    }
}
