package app.error;

import app.scene4.Furniture2;

/**
 * A furniture could not be placed where the scene reads it: no free position for it, or it stands
 * outside the room it was loaded in.
 */
public class ReadException extends Exception {

    public final Furniture2 furniture;

    public ReadException(final Furniture2 furniture) {
        super("Furniture " + (furniture != null ? furniture.furnitureId : -1L) + " cannot be placed in the room");
        this.furniture = furniture;
    }
}
