package s0;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public final class MathOps {
    private MathOps() {
    }

    /** (bb - a·c)·k: the scaled determinant a conic's center is divided by. */
    public static double compute(double a, double c, double bb, double k) {
        return (bb - a * c) * k;
    }
}
