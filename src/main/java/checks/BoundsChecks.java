package checks;

import com.badlogic.gdx.math.Vector3;

/** Sign checks on box extents and offsets. */
public final class BoundsChecks {

    private BoundsChecks() {
    }

    /** No component is above zero. */
    public static boolean isNonPositive(Vector3 v) {
        return v.x <= 0.0f && v.y <= 0.0f && v.z <= 0.0f;
    }

    /** Every component is above zero. */
    public static boolean isPositive(Vector3 v) {
        return v.x > 0.0f && v.y > 0.0f && v.z > 0.0f;
    }
}
