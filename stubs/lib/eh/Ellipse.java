package eh;

import xg.Vector2;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class Ellipse {
    public final Vector2 center = new Vector2();
    public double semiAxisA, semiAxisB;
    /** Rotation of the first axis, in radians. */
    public double angle;
}
