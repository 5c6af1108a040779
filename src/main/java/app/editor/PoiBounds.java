package app.editor;

import app.platform.DeviceInfo2;
import app.util.MiscUtils;
import geometry.ScreenRect;

public class PoiBounds {
    /**
     * All four rectangles start as the full screen and are sized once, when the class loads.
     */
    public static final ScreenRect hiddenBounds = new ScreenRect(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final ScreenRect focusedBounds = new ScreenRect(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final ScreenRect visibleBounds = new ScreenRect(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final ScreenRect unfocusedBounds = new ScreenRect(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());

    /**
     * hiddenBounds is updated in place by copying one of the other rectangles, so references to it
     * stay valid.
     */
    public static void onPoiEvent(SelectionController.PoiVisibility state, boolean isFocused) {
        switch (state) {
            case POI_FOCUS:
                hiddenBounds.set(isFocused ? focusedBounds : unfocusedBounds);
                break;
            case POI_VISIBLE:
            case POI_UNVISIBLE:
                hiddenBounds.set(visibleBounds);
            default:
                break;
        }
    }
}
