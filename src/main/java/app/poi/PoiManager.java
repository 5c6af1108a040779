package app.poi;

import app.scene4.Furniture2;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import collection.ArrayList2;

/** Finds the configuration points of a furniture by their id. */
public final class PoiManager {

    private PoiManager() {
    }

    /** Whether a scene element is a configuration point (as Furniture2.isPoint). */
    public static boolean isPoiElement(Model3D.Element element) {
        return element instanceof AnchorPoiObj;
    }

    /** The point of the furniture scope itself whose id is id, or null. */
    public static AnchorPoiObj lookupPoi(Furniture2 scope, String id) {
        for (AnchorPoiObj poi : scope.getPois()) {
            if (poi.config.id.equals(id)) {
                return poi;
            }
        }
        return null;
    }

    /** The point whose id is id among those of the accessories of scope, or null. */
    public static AnchorPoiObj lookupChildPoi(Furniture2 scope, String id) {
        final ArrayList2<Furniture2> furnitures = scope.filter(Furniture2::isFurniture);
        for (Furniture2 furniture : furnitures) {
            if (furniture != scope) {
                final AnchorPoiObj poi = lookupPoi(furniture, id);
                if (poi != null) {
                    return poi;
                }
            }
        }
        return null;
    }
}
