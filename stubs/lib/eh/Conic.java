package eh;

/** Stand-in for a geometry library type the app names under this obfuscated name (georegression-like, not served here); fields and calls as app.util.MiscUtils uses them. */
public class Conic {
    /** Coefficients of a·x² + 2b·xy + c·y² + 2d·x + 2e·y + f = 0. */
    public double a, b, c, d, e, f;
}
