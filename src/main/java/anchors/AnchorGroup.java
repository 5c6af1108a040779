package anchors;

import collection.ArrayList2;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors of a furniture: the slots its accessories attach to ({@link #anchors}) and, for an
 * accessory, the slots it can itself be attached by ({@link #slotAnchors}).
 */
public class AnchorGroup {
    public final ArrayList2<Source> anchors = new ArrayList2<>(8);
    public final List<Source> slotAnchors = new ArrayList<>();
    /** The same list as {@link #slotAnchors}, under the name the loader's slot filter reads it by. */
    public final List<Source> category = slotAnchors;

    /** The visible anchors of that name. */
    public ArrayList2<Source> visible(String name) {
        final ArrayList2<Source> found = new ArrayList2<>(4);
        for (Source anchor : anchors) {
            if (anchor.visible && anchor.name.equals(name)) {
                found.add(anchor);
            }
        }
        return found;
    }
}
