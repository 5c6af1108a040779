package input;

/** State of the touch input of the 3D view shared by the objects drawn over it. */
public final class InputManager {

    /** True while a touch interaction (a drag, a pinch) is under way. */
    public static boolean busy = false;

    private InputManager() {
    }
}
