package streams;

import stream.Stream;

/** The filters of the app's streams, over untyped elements. */
public final class Filtering {

    private Filtering() {
    }

    /** A test of an element, usable wherever a {@link Stream.Predicate} is. */
    @SuppressWarnings("rawtypes")
    public interface Predicate extends Stream.Predicate {
    }
}
