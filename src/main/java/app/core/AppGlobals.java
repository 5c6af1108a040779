package app.core;

import app.render.ViewStyle;

/** What the 3D editor shares across its parts: the style of the view it draws (its camera). */
public final class AppGlobals {

    /** The view the editor's panels and points of interest are placed for. */
    public static final ViewStyle viewStyle = new ViewStyle();

    private AppGlobals() {
    }
}
