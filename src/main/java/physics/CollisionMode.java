package physics;

/** How an object of the scene collides with the others when it is moved. */
public enum CollisionMode {
    /** Collides by its bounding box. */
    BOX_COLLISION,
    /** Collides by its convex hull. */
    HULL_COLLISION,
    /** Does not collide: others pass through it. */
    NO_PHYSIC
}
