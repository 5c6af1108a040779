package display;

/** The kind of the screen shown: AR is the live camera view, where selection is suspended. */
public enum ScreenType {
    AR
}
