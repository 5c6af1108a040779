package wg;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public final class MathConstants {
    /** Machine epsilon of double. */
    public static final double EPSILON = Math.ulp(1.0D);

    private MathConstants() {
    }
}
