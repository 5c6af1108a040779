package ah;

import xg.Vector2;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class Segment {
    /** A point of the line and its direction. */
    public final Vector2 start = new Vector2(), end = new Vector2();
}
