package app.planner;

import display.ScreenType;

/** The screen of the room planner: its type, as the current screen reports it (LifecycleListener.getType). */
public final class PlannerScreen {

    public static final ScreenType TYPE = ScreenType.PLANNER;

    private PlannerScreen() {
    }
}
