package app.error;

import app.scene4.Furniture2;

import java.lang.ref.Reference;
import java.util.List;

/** An accessory names a slot that its destination furniture does not have. */
public class Converters extends Exception {

    public final long slotId;
    public final String slotName;
    public final List<?> category;
    public final Furniture2 destination;

    public Converters(final long slotId, final String slotName, final List<?> category, final Furniture2 destination) {
        super("Slot " + slotName + " (" + slotId + ") not found in furniture "
            + (destination != null ? destination.furnitureId : -1L));
        this.slotId = slotId;
        this.slotName = slotName;
        this.category = category;
        this.destination = destination;
    }

    /** What a reference holds, null once it was cleared. */
    public static Object convert(final Reference<?> reference) {
        return reference.get();
    }
}
