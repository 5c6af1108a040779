package failures;

/** A failure that names the class of the engine it comes from. */
public class SourcedException extends RuntimeException {
    public final Class<?> source;

    public SourcedException(Class<?> source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }
}
