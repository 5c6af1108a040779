package app.geometry;

/**
 * What a pick ray hits on a furniture's model.
 */
public final class Intersections {

    private Intersections() {
    }

    /** A hit on one zone of a model: the id of the zone that was touched. */
    public static class ZoneHit {

        public final String zoneId;

        public ZoneHit(String zoneId) {
            this.zoneId = zoneId;
        }
    }
}
