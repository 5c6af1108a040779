package events;

/**
 * A change of the AR status overlay: while {@link #active} the camera rig and selection are frozen.
 * {@link #reset} asks for the dimensions (or the POI mode) to start again; {@link #payload} is the
 * reference the dimensions are measured from.
 */
public class StatusEvent {

    public final boolean active;
    public final boolean reset;
    public final Object payload;

    public StatusEvent(final boolean active, final boolean reset, final Object payload) {
        this.active = active;
        this.reset = reset;
        this.payload = payload;
    }
}
