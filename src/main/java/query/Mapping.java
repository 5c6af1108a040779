package query;

import stream.Mappable;

/** The mappings of the queries, over untyped elements. */
public final class Mapping {

    private Mapping() {
    }

    /** A mapping of an element, usable wherever a {@link Mappable.Mapper} is. */
    @SuppressWarnings("rawtypes")
    public interface Mapper extends Mappable.Mapper {
    }
}
