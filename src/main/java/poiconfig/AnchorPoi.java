package poiconfig;

import collection.ArrayList2;
import math.Vector32;

/**
 * A configuration point of information of a furniture's model: where accessories can be added.
 * ids are the anchors (slots) it stands for; a restricted point covers only those.
 */
public class AnchorPoi {
    public final String id;
    public final String name;
    public final ArrayList2<String> ids = new ArrayList2<>(4);
    public final boolean restricted;
    /** Where the point is shown, in the furniture's space. */
    public final Vector32 position = new Vector32(0f);

    public AnchorPoi(String id, String name, boolean restricted) {
        this.id = id;
        this.name = name;
        this.restricted = restricted;
    }
}
