package ch;

import mp.Matrix;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class Transform {
    /** Rotation (3x3) then translation. */
    public final Matrix R = new Matrix(3, 3);
    public final Vector T = new Vector();
}
