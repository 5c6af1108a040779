package app.filters;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import stream.Stream;

/** Tests on the scene's items. */
public final class ItemPredicates {

    /** The item can be selected by a tap. */
    public static final Stream.Predicate<BasicObj> SELECTABLE = BasicObj::isSelectable;

    private ItemPredicates() {
    }
}
