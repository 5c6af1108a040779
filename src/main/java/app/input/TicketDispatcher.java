package app.input;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

/**
 * Hands a pick's ticket (the objects under a touch) to the 3D screen's selection handlers.
 */
public final class TicketDispatcher {

    private TicketDispatcher() {
    }

    /** Hands the ticket to each handler in turn until one consumes it; whether one did. */
    public static boolean dispatch(Iterable<? extends Identifiable> handlers, Referencer.Ticket ticket) {
        for (Identifiable handler : handlers) {
            if (handler.onTicket(ticket)) {
                return true;
            }
        }
        return false;
    }

    /** A selection handler, known by its id, that may consume a ticket. */
    public interface Identifiable {

        String getId();

        /** @return whether the ticket was consumed */
        boolean onTicket(Referencer.Ticket ticket);
    }
}
