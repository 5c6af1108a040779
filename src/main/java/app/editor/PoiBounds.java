/*
 * Keeps four screen-sized rectangles as shared static state and, on each POI event, copies one of
 * them into hiddenBounds, so hiddenBounds always holds the area that matches the latest event.
 */
package app.editor;

import app.platform.DeviceInfo2;
import app.util.MiscUtils;
import com.badlogic.gdx.math.Rectangle;

public class PoiBounds {
    /**
     * Every rectangle starts at the origin with the screen width and height read once from the
     * settings at class load. set copies the values, so onPoiEvent changes only hiddenBounds and
     * leaves the other three as they are.
     */
    public static final Rectangle hiddenBounds = new Rectangle(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final Rectangle focusedBounds = new Rectangle(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final Rectangle visibleBounds = new Rectangle(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());
    public static final Rectangle unfocusedBounds = new Rectangle(0f, 0f, ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());

    public static void onPoiEvent(SelectionController.PoiVisibility state, boolean isFocused) {
        switch (state) {
            case POI_FOCUS:
                // A focus event picks focusedBounds or unfocusedBounds by the flag. Both the
                // visible and the unvisible events copy visibleBounds.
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
