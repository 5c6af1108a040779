package visibility;

import app.scene5.Actor;

/** Tests of the 2D actors drawn over the 3D view. */
public final class ActorFilter {

    private ActorFilter() {
    }

    /** True when the actor is active: it belongs to a group that draws it. */
    public static boolean isActive(Actor actor) {
        return actor.parent != null;
    }
}
