/*
 * Maps the elements of a Mappable into a new ArrayList2 through mapInto.
 */
package stream;

import collection.ArrayList2;

public final class MapUtils {
    public static ArrayList2 map(Mappable collection, Mappable.Mapper mapper) {
        return collection.mapInto(mapper, new ArrayList2<>(16));
    }
}
