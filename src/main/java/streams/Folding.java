package streams;

/** The folds of the app's streams into one float. */
public final class Folding {

    private Folding() {
    }

    /** Folds one element into the value so far. */
    public interface FloatFolder {
        float fold(float input, Object element);
    }
}
