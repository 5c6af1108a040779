package app.scene2;

/** Settings of the 3D rendering shared by the scene. */
public final class RenderSettings {

    /**
     * The furniture's motion is paused: accessories that move it (feet, motion seats) are posed
     * against the other parts when attached.
     */
    public static boolean paused;

    private RenderSettings() {
    }
}
