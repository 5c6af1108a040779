package app.gallery;

import display.ScreenType;

/** The screen of one capture of the gallery: its type, as the current screen reports it (LifecycleListener.getType). */
public final class GalleryDetailScreen {

    public static final ScreenType TYPE = ScreenType.GALLERY_DETAIL;

    private GalleryDetailScreen() {
    }
}
