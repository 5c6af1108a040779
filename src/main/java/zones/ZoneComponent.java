package zones;

import collection.ArrayList2;
import components.BaseLayout;
import math.Vector32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The zones of a model (its {@link Zones#TYPE} component): for each zone id, the positions (in the
 * model's space) where an accessory of that zone can go.
 */
public class ZoneComponent extends BaseLayout {

    /** Positions by zone id, in the order the zones were given. */
    public static class Positions {
        private final Map<String, ArrayList2<Vector32>> byZone = new LinkedHashMap<>();

        /** The positions of zone id (none when the model has no such zone). */
        public ArrayList2<Vector32> of(String id) {
            final ArrayList2<Vector32> positions = byZone.get(id);
            return positions != null ? positions : new ArrayList2<>(0);
        }

        public void add(String id, Vector32 position) {
            ArrayList2<Vector32> positions = byZone.get(id);
            if (positions == null) {
                positions = new ArrayList2<>(4);
                byZone.put(id, positions);
            }
            positions.add(position);
        }

        /** The zone ids. */
        public List<String> ids() {
            return new ArrayList<>(byZone.keySet());
        }
    }

    public final Positions positions = new Positions();

    public ZoneComponent() {
        super(Zones.TYPE);
    }
}
