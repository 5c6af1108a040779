package viewport;

import app.camera.ManipulatorState;

/**
 * A request about the view's camera pose: storing one (the current pose, the default placement, or
 * a placement of its own) or restoring the stored one.
 */
public class ViewportEvent {

    /** Which pose a store keeps. */
    public enum Mode {
        /** The pose that views the event's placement. */
        CUSTOM,
        /** The current pose: nothing is kept, the camera stays where it is. */
        CURRENT,
        /** The pose that views the manipulator's default placement. */
        DEFAULT
    }

    /** True to store a pose, false to restore the stored one. */
    public final boolean store;
    public final Mode mode;
    /** The placement a CUSTOM store views; null otherwise. */
    public final ManipulatorState.Placement placement;

    public ViewportEvent(boolean store, Mode mode, ManipulatorState.Placement placement) {
        this.store = store;
        this.mode = mode;
        this.placement = placement;
    }
}
