package anchors;

import app.panel.LocationSet;
import matrix.Matrix42;

/** An anchor of a furniture's model: a named place (a slot) where an accessory is attached. */
public class Source {
    public final String name;
    /** Where the anchor is, in the furniture's space. */
    public final Matrix42 matrix = new Matrix42();
    public boolean visible = true;
    /** The locations the anchor is meant for; null when it is meant for any. */
    public LocationSet locations;

    public Source(String name) {
        this.name = name;
    }

    /** A copy of the anchor's transform. */
    public Matrix42 transform() {
        return new Matrix42(matrix);
    }
}
