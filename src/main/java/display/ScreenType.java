package display;

/** The kind of the screen shown: AR is the live camera view, where selection is suspended. */
public enum ScreenType {
    AR,
    /** Editing the furnitures placed in the AR view. */
    AR_EDIT,
    /** The room planner. */
    PLANNER,
    /** The gallery of captures. */
    GALLERY,
    /** One capture of the gallery. */
    GALLERY_DETAIL
}
