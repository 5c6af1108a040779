package app.input;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

/**
 * Hands a pick's ticket (the objects under a touch) to the 3D screen's selection handlers.
 */
public final class TicketDispatcher {

    private TicketDispatcher() {
    }

    /** A selection handler, known by its id, that may consume a ticket. */
    public interface Identifiable {

        String getId();

        /** @return whether the ticket was consumed */
        boolean onTicket(Referencer.Ticket ticket);
    }
}
