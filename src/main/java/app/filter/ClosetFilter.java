package app.filter;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.scene4.ItemUpdate;
import stream.Stream;

/** Searches among a furniture's objects. */
public final class ClosetFilter {

    /** An accessory that is selected itself when its furniture is (not through its parent). */
    public static final Stream.Predicate<BasicObj> ACCESSORY_SEARCH_ONLY_MATCHING =
            obj -> obj instanceof ItemUpdate && ((ItemUpdate) obj).selfSelectable;

    private ClosetFilter() {
    }
}
