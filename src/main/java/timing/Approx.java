package timing;

/** Comparisons of measured values with a tolerance. */
public final class Approx {

    private Approx() {
    }

    /** Whether value is within tolerance of target (inclusive). */
    public static boolean near(float value, float target, float tolerance) {
        return Math.abs(value - target) <= tolerance;
    }
}
