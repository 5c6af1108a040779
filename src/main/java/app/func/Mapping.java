package app.func;

import stream.Mappable;

/** The mappings of the app's callbacks, over untyped values. */
public final class Mapping {

    private Mapping() {
    }

    /** A mapping of a value, usable wherever a {@link Mappable.Mapper} is. */
    public interface Mapper extends Mappable.Mapper<Object, Object> {
    }
}
