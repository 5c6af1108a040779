package app.picking;

import app.math.Vector3;
import app.spatial.Quaternion;

/** The pick event of the scene objects: a pickable object hears where it was picked. */
public final class PickEvents {

    /** The key of a pick handler in an object's event mapping (see {@code ClassMapping}). */
    public static final Class<Handler> PICK = Handler.class;

    private PickEvents() {
    }

    /** Hears that the object was picked at a point, with the rotation of the surface there. */
    public interface Handler {
        void onPick(Vector3 at, Quaternion rotation);
    }
}
