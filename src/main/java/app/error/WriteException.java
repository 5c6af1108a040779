package app.error;

/** A command could not change the scene: the furniture it names does not exist. */
public class WriteException extends Exception {

    public WriteException(final String message) {
        super(message);
    }
}
