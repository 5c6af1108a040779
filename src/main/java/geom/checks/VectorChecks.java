package geom.checks;

import com.badlogic.gdx.math.Vector3;

/** Tests of measured vectors (sizes). */
public final class VectorChecks {

    private VectorChecks() {
    }

    /** True when no coordinate is NaN or infinite: the vector holds a measure. */
    public static boolean isSet(Vector3 v) {
        return v != null && !Float.isNaN(v.x) && !Float.isNaN(v.y) && !Float.isNaN(v.z)
            && !Float.isInfinite(v.x) && !Float.isInfinite(v.y) && !Float.isInfinite(v.z);
    }

    /** True when every coordinate is zero. */
    public static boolean isEmpty(Vector3 v) {
        return v.x == 0f && v.y == 0f && v.z == 0f;
    }
}
