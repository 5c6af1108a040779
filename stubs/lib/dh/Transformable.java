package dh;

import ch.Transform;
import mp.Matrix;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class Transformable {
    /** Applied first (3x3), then M. */
    public Matrix mat = new Matrix(3, 3);
    public Transform M = new Transform();
}
