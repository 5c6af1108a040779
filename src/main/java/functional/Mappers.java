package functional;

import stream.Mappable;

/** The mappings of the dimension displays, over untyped elements. */
public final class Mappers {

    private Mappers() {
    }

    /** A mapping of an element, usable wherever a {@link Mappable.Mapper} is. */
    @SuppressWarnings("rawtypes")
    public interface Mapper extends Mappable.Mapper {
    }
}
