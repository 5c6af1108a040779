package streams;

import stream.Mappable;

/** The mappings of the app's streams, over untyped elements. */
public final class Mapping {

    private Mapping() {
    }

    /** A mapping of an element, usable wherever a {@link Mappable.Mapper} is. */
    public interface Function extends Mappable.Mapper<Object, Object> {
    }
}
