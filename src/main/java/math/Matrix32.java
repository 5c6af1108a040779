package math;

/** A 3x3 matrix in column-major order, used for 2D texture transforms (entries 6 and 7 translate). */
public class Matrix32 {
    public final float[] values = new float[9];

    /** The identity. */
    public Matrix32() {
        values[0] = 1f;
        values[4] = 1f;
        values[8] = 1f;
    }

    public Matrix32(float[] values) {
        System.arraycopy(values, 0, this.values, 0, 9);
    }

    /** Sets this matrix to a rotation by the angle in radians, counter-clockwise. */
    public Matrix32 setRotation(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        values[0] = cos;
        values[1] = sin;
        values[2] = 0f;
        values[3] = -sin;
        values[4] = cos;
        values[5] = 0f;
        values[6] = 0f;
        values[7] = 0f;
        values[8] = 1f;
        return this;
    }
}
