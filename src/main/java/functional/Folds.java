package functional;

import stream.Foldable;

/** The folds of the dimension displays. */
public final class Folds {

    private Folds() {
    }

    /** Folds one element into a float so far, usable wherever a {@link Foldable.FloatReducer} is. */
    @SuppressWarnings("rawtypes")
    public interface FloatFolder extends Foldable.FloatReducer {
        float mapFloat(float current, Object value);

        @Override
        default float reduce(float current, Object value) {
            return mapFloat(current, value);
        }
    }

    /** Keeps one of two elements (the larger by a comparator). */
    public interface Combiner {
        Object compareWith(Object a, Object b);
    }
}
