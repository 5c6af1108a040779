package app.panel;

import collection.ArrayList2;

/** The locations (rooms, zones of use) a furniture or a material is meant for. */
public class LocationSet {
    public final ArrayList2<String> values;

    public LocationSet(int capacity) {
        values = new ArrayList2<>(capacity);
    }
}
