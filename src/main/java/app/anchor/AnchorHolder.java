package app.anchor;

import collection.ArrayList2;

/** What the snapper holds: the items it snaps together ({@link #anchor}) and an entry for each. */
public class AnchorHolder {

    public final ArrayList2<AnchorEntry> entries = new ArrayList2<>(8);
    /** The items snapped together; null when the snapper holds none. */
    public ArrayList2 anchor;
}
