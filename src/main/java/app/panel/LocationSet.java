package app.panel;

import collection.ArrayList2;
import location.LocationFlag;

/** The locations (rooms, zones of use) a furniture or a material is meant for. */
public class LocationSet {
    public final ArrayList2<String> values;
    /** What may be done with the furniture from its toolbar. */
    public final ArrayList2<LocationFlag> flags = new ArrayList2<>(2);

    public LocationSet(int capacity) {
        values = new ArrayList2<>(capacity);
    }

    public boolean contains(LocationFlag flag) {
        return flags.contains(flag);
    }

    /** Whether the flags allow the panel mode (FREE is always allowed). */
    public boolean contains(SlotMode mode) {
        return mode.flag == null || flags.contains(mode.flag);
    }
}
