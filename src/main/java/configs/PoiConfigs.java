package configs;

import collection.ArrayList2;
import poiconfig.AnchorPoi;
import poiconfig.InformationPoi;

/** The points of information a furniture's model declares: its anchor points and its labels. */
public class PoiConfigs {
    public final ArrayList2<AnchorPoi> anchors;
    public final ArrayList2<InformationPoi> labels;

    public PoiConfigs(int capacity) {
        anchors = new ArrayList2<>(capacity);
        labels = new ArrayList2<>(capacity);
    }
}
