package app.input;

/**
 * Asks the selected furniture's points of interest and labels to hide (while a gesture is under
 * way) or to show again.
 */
public class VisibilityChange {

    public final boolean hidden;

    public VisibilityChange(boolean hidden) {
        this.hidden = hidden;
    }
}
