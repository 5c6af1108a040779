/*
 * Helpers built on Stream. none is true when first, given the predicate wrapped in a
 * PredicateAdapter, returns null. filtered collects matches into a new ArrayList2, and the negated
 * helpers invert a single test.
 */
package stream;

import app.scene2.PredicateAdapter;
import collection.ArrayList2;

public final class StreamUtils {

    public static boolean none(Stream collection, Stream.Predicate predicate) {
        return collection.first(new PredicateAdapter(predicate, 1)) == null;
    }

    public static ArrayList2 filtered(Stream collection, Stream.Predicate predicate) {
        return collection.filter(predicate, new ArrayList2(16));
    }

    public static boolean negatedMatch(Stream.Predicate predicate, Object value) {
        // Delegates to negatedTest, so both give the opposite of predicate.test(value).
        return negatedTest(predicate, value);
    }

    public static boolean negatedTest(Stream.Predicate predicate, Object value) {
        return !predicate.test(value);
    }
}
