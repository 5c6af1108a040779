package app.scene2;

import app.camera.CameraMotion;

/**
 * Render-wide switches the toggle commands set (ToggleCommand modes 0, 3 and 6) and the scene
 * reads: all off at start.
 */
public final class RenderSettings {

    /** Toggle mode 3; the furnitures read it when an accessory that implies motion is placed. */
    public static boolean paused;
    /** Toggle mode 0: verbose render logging. */
    public static boolean verbose;
    /** Toggle mode 6: frame profiling. */
    public static boolean profiling;
    /** How the camera is driven, as the selection reads it. */
    public static app.camera.CameraController.Mode cameraMode = app.camera.CameraController.Mode.ORBIT;
    /** The projection of the camera (the projection command); a camera made after takes it. */
    public static CameraMotion.Projection quality = CameraMotion.Projection.PERSPECTIVE;

    private RenderSettings() {
    }
}
