package app.interaction;

import app.selection.SelectionBusyGuard;

/**
 * Whether the user is in the middle of an interaction with the scene: a pick of the selection is
 * being handled ({@link SelectionBusyGuard}'s busy events turn it on, its idle event off).
 */
public class InteractionState {

    public static boolean busy;

    static {
        SelectionBusyGuard.busyEvents.subscribe(InteractionState::onBusyChanged);
    }

    private static void onBusyChanged(Boolean isBusy) {
        busy = isBusy != null && isBusy;
    }
}
