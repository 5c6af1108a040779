package anchor;

import app.panel.LocationSet;
import math.Vector32;
import track.Track;

/** One anchor of a model: its id and name, the locations it fits, its place and its symmetry. */
public class Source extends Track {
    public final String id;
    public final String name;
    public final LocationSet locations;
    /** The symmetry of the anchor along each axis (0 where it has none). */
    public final Vector32 symmetry = new Vector32(0.0f);

    public Source(String id, String name, LocationSet locations) {
        this.id = id;
        this.name = name;
        this.locations = locations;
    }
}
