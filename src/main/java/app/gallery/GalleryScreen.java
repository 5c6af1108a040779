package app.gallery;

import display.ScreenType;

/** The screen of the gallery of captures: its type, as the current screen reports it (LifecycleListener.getType). */
public final class GalleryScreen {

    public static final ScreenType TYPE = ScreenType.GALLERY;

    private GalleryScreen() {
    }
}
