package app.arview;

import display.ScreenType;

/** The screen of editing the furnitures placed in the AR view: its type, as the current screen reports it (LifecycleListener.getType). */
public final class ArEditScreen {

    public static final ScreenType TYPE = ScreenType.AR_EDIT;

    private ArEditScreen() {
    }
}
