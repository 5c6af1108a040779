package streams;

/** Folds of plain floats. */
public final class Floats {

    private Floats() {
    }

    /** The sum of the value so far and the next float. */
    public static float combine(float input, Float value) {
        return input + value;
    }
}
