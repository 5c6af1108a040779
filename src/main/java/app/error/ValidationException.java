/*
 * An exception for a room that refuses an accessory; it keeps both furnitures and names each by
 * furniture id in its message, or -1 when null.
 */
package app.error;

import app.scene4.Furniture2;

/** The room refused to attach an accessory. */
public class ValidationException extends Exception {

    public final Furniture2 accessory;
    public final Furniture2 room;

    public ValidationException(final Furniture2 accessory, final Furniture2 room) {
        super("Accessory " + (accessory != null ? accessory.furnitureId : -1L) + " cannot be attached to "
            + (room != null ? room.furnitureId : -1L));
        this.accessory = accessory;
        this.room = room;
    }
}
