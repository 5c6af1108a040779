package functional;

import stream.Stream;

/** The filters of the dimension displays, over untyped elements. */
public final class Filters {

    private Filters() {
    }

    /** A test of an element, usable wherever a {@link Stream.Predicate} is. */
    @SuppressWarnings("rawtypes")
    public interface Filter extends Stream.Predicate {
        boolean matches(Object value);

        @Override
        default boolean test(Object value) {
            return matches(value);
        }
    }
}
