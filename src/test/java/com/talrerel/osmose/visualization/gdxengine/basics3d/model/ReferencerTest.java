package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A pick's hits: the selection takes the first (Ticket.object), so the nearest goes first. */
public class ReferencerTest {

    @Test
    public void aPickKeepsItsNearestHitFirst() {
        Referencer.Ticket ticket = new Referencer.Ticket();
        for (float distance : new float[] {500f, 100f, 300f}) {
            ticket.add(new Referencer.Ticket.TicketEntry(null, null, distance));
        }
        assertEquals(100f, ticket.object().distance, 0f);
        assertEquals(500f, ticket.entries.get(2).distance, 0f);
    }
}
