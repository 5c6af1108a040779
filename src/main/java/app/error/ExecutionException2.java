package app.error;

import app.scene4.Furniture2;

/**
 * A scene command could not be carried out on a furniture: an accessory could not be attached to
 * (or taken off) the furniture it names.
 */
public class ExecutionException2 extends Exception {
    /** The accessory concerned, or null. */
    public final Furniture2 accessory;
    /** The furniture it was to be attached to, or null when it was not found. */
    public final Furniture2 furniture;

    public ExecutionException2(Furniture2 accessory, Furniture2 furniture, String message) {
        super(message);
        this.accessory = accessory;
        this.furniture = furniture;
    }
}
