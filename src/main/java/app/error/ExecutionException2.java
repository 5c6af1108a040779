package app.error;

import app.scene4.Furniture2;

/** An accessory could not be attached to (or removed from) its parent furniture. */
public class ExecutionException2 extends Exception {

    /** The accessory, if known. */
    public final Furniture2 accessory;
    /** The furniture it was to be attached to, if known. */
    public final Furniture2 parent;

    public ExecutionException2(final Furniture2 accessory, final Furniture2 parent, final String message) {
        super(message);
        this.accessory = accessory;
        this.parent = parent;
    }
}
