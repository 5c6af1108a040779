package app.query;

import collection.ArrayList2;

/** The queries a {@link Queryable} answers through its own first and filter. */
public final class QueryDefaults {

    private QueryDefaults() {
    }

    /** True when no element fails the predicate: the first element that does not match is null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean all(Queryable collection, final Queryable.Predicate predicate) {
        return collection.first(value -> !predicate.matches(value)) == null;
    }

    /** The matches into a new list of initial capacity 16. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ArrayList2 filter(Queryable collection, Queryable.Predicate predicate) {
        return collection.filter(predicate, new ArrayList2(16));
    }
}
