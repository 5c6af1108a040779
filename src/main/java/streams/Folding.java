package streams;

/** The folds of the app's streams into one float. */
public final class Folding {

    private Folding() {
    }

    /** Folds one element into the value so far. */
    @SuppressWarnings("rawtypes")
    public interface FloatFolder extends stream.Foldable.FloatReducer {
        float fold(float input, Object element);

        @Override
        default float reduce(float current, Object element) {
            return fold(current, element);
        }
    }
}
