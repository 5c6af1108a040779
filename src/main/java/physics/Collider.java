package physics;

/** How an object's collisions are tested against the others'. */
public final class Collider {

    private Collider() {
    }

    /** Which bounding boxes two objects are tested with. */
    public enum BoundingBoxMode {
        /** Each part's own box, in the object's space. */
        LOCALBOUNDINGBOX_INTERSECTION,
        /** The object's whole box, in world space. */
        GLOBALBOUNDINGBOX_INTERSECTION
    }
}
