package app.interaction;

import app.input.InputEvents;

/**
 * Whether the user is in the middle of an interaction with the scene: a finger is down on the 3D
 * view (from its touch down to its touch up).
 */
public class InteractionState {

    public static boolean busy;

    static {
        InputEvents.TOUCH_DOWN.subscribe(touch -> busy = true);
        InputEvents.TOUCH_UP.subscribe(touch -> busy = false);
    }
}
