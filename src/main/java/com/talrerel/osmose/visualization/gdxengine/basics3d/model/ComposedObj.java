package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import collection.ArrayList2;

/** A scene object made of other objects (a furniture and its parts), picked as a whole. */
public class ComposedObj extends BasicObj implements Pickable {
    public ComposedObj(BasicObj parent) {
        super(parent);
    }

    /** The direct children. */
    public ArrayList2<BasicObj> getComposedChildren() {
        return children;
    }
}
