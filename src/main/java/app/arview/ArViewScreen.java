package app.arview;

import display.ScreenType;

/** The screen of the live AR view: its type, as the current screen reports it (LifecycleListener.getType). */
public final class ArViewScreen {

    public static final ScreenType TYPE = ScreenType.AR;

    private ArViewScreen() {
    }
}
