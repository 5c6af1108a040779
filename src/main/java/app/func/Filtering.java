package app.func;

/** The filters of the app's callbacks, over untyped values. */
public final class Filtering {

    private Filtering() {
    }

    /** A test of a value. */
    public interface Filter {
        boolean matches(Object input);
    }
}
