package f2;

import ch.Transform;
import ch.Vector;
import mp.Matrix;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public final class MatrixOps {
    private MatrixOps() {
    }

    /** ans = m · p, for a 3x3 m; ans may be p. */
    public static void multiply(Matrix m, Vector p, Vector ans) {
        double x = p.x, y = p.y, z = p.z;
        ans.x = m.unsafe_get(0, 0) * x + m.unsafe_get(0, 1) * y + m.unsafe_get(0, 2) * z;
        ans.y = m.unsafe_get(1, 0) * x + m.unsafe_get(1, 1) * y + m.unsafe_get(1, 2) * z;
        ans.z = m.unsafe_get(2, 0) * x + m.unsafe_get(2, 1) * y + m.unsafe_get(2, 2) * z;
    }

    /** ans = t.R · p + t.T; ans may be p. */
    public static void transform(Vector p, Transform t, Vector ans) {
        multiply(t.R, p, ans);
        ans.x += t.T.x;
        ans.y += t.T.y;
        ans.z += t.T.z;
    }
}
