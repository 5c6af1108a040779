package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import collection.ArrayList2;
import geom.bounds.BoundingBox2;

/** A scene object made of other objects (a furniture and its parts), picked as a whole. */
public class ComposedObj extends BasicObj implements Pickable {
    /** The box the selection is drawn with in the box highlight mode. */
    public final BoundingBox2 selectionBox = new BoundingBox2();

    public ComposedObj(BasicObj parent) {
        super(parent);
    }

    /** The direct children. */
    public ArrayList2<BasicObj> getComposedChildren() {
        return children;
    }

    /** Its parts changed: the selection box is the object's box again. */
    public void updateSelectionBox() {
        selectionBox.inf();
        selectionBox.ext(getObjectBoundingBox());
    }

    /**
     * Its parts changed: they take the selection it is selected with again (the tint itself is the
     * placer's SelectionTint, which GameListener shows again on the same change).
     */
    public void refreshSelection() {
        if (selection != null) {
            select(selection, selectedZones);
        }
    }
}
