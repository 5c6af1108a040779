package poi;

import collection.ArrayList2;
import track.Track;

/** A configuration point of a model: it opens the configuration of the anchors it names. */
public class AnchorPoi extends Track {
    public final String id;
    public final String name;
    /** It configures a shade, not an accessory (also when it names no anchor). */
    public final boolean shadePoi;
    public final boolean hidden;
    /** The ids of the anchors it configures. */
    public final ArrayList2<String> anchorIds = new ArrayList2<>(4);

    public AnchorPoi(String id, String name, boolean shadePoi, boolean hidden) {
        this.id = id;
        this.name = name;
        this.shadePoi = shadePoi;
        this.hidden = hidden;
    }
}
