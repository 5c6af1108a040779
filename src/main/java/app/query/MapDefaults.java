package app.query;

import collection.ArrayList2;
import stream.MapUtils;
import stream.Mappable;

/** The mapping a {@link Mappable} answers through its own mapInto. */
public final class MapDefaults {

    private MapDefaults() {
    }

    /** Maps every element into a new list (see {@link MapUtils#map}). */
    @SuppressWarnings("rawtypes")
    public static ArrayList2 map(Mappable collection, Mappable.Mapper mapper) {
        return MapUtils.map(collection, mapper);
    }
}
