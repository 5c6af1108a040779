// Stand-in for an outlined arithmetic helper of the app's own build (like the outlined
// constraintlayout ones), not a library class: georegression and EJML have no such method, so it
// stays; the call as app.util.MiscUtils uses it.
package s0;

public final class MathOps {
    private MathOps() {
    }

    /** (bb - a·c)·k: the scaled determinant a conic's center is divided by. */
    public static double compute(double a, double c, double bb, double k) {
        return (bb - a * c) * k;
    }
}
