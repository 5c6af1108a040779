package query;

import stream.Foldable;
import stream.Mappable;
import stream.Stream;

/**
 * A queryable list (the app's ArrayList2): filter and map from Stream and Mappable, and the folds
 * of its elements into one value or one float, in iteration order.
 */
public interface Query<T> extends Iterable<T>, Stream<T>, Mappable<T> {

    /** A test of an element, usable wherever a {@link Stream.Predicate} is. */
    @SuppressWarnings("rawtypes")
    interface Filter extends Stream.Predicate {
    }

    /** Left fold: each element is combined into the value so far, starting from initial. */
    default <R> R fold(Reduction.Reducer<T, R> reducer, R initial) {
        R result = initial;
        for (T value : this) {
            result = reducer.combine(result, value);
        }
        return result;
    }

    /** Left fold into a float, starting from initial. */
    default float foldFloat(Foldable.FloatReducer<T> folder, float initial) {
        float result = initial;
        for (T value : this) {
            result = folder.reduce(result, value);
        }
        return result;
    }
}
