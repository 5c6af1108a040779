package fh;

import xg.Vector3;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class AxisAngle {
    public final Vector3 axis = new Vector3();
    public double angle;
}
