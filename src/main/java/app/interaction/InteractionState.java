package app.interaction;

import java.util.HashSet;
import java.util.Set;

import app.input.InputEvents;

/**
 * Whether the user is in the middle of an interaction with the scene: a finger is down on the 3D
 * view (from the first finger's touch down to the last finger's touch up).
 */
public class InteractionState {

    public static boolean busy;

    /** The pointers down on the 3D view. */
    private static final Set<Integer> fingers = new HashSet<>();

    static {
        InputEvents.TOUCH_DOWN.subscribe(touch -> {
            fingers.add(touch.pointer);
            busy = true;
        });
        InputEvents.TOUCH_UP.subscribe(touch -> {
            fingers.remove(touch.pointer);
            busy = !fingers.isEmpty();
        });
    }
}
