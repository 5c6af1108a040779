package app.tracking;

import app.scene4.Furniture2;
import app.settings.Setting;

/** The camera tracking's shared values. */
public final class TrackingSignals {

    /** The furniture the camera keeps in view, or null when it follows none. */
    public static final Setting<Furniture2> focus = new Setting<>();

    private TrackingSignals() {
    }
}
