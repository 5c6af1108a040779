package app.panel;

import location.LocationFlag;

/** What the configuration panel of a selection offers: nothing but its bar, other accessories, or shades. */
public enum SlotMode {
    /** No action chosen: the panel shows its bar only. */
    FREE(null),
    /** Replacing the selected accessory with another one. */
    REPLACE(LocationFlag.REPLACE),
    /** Changing the selected item's shade. */
    SHADE(LocationFlag.SHADE);

    /** The toolbar flag a furniture needs for the mode, null when every furniture allows it. */
    public final LocationFlag flag;

    SlotMode(LocationFlag flag) {
        this.flag = flag;
    }
}
