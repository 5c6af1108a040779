package com.talrerel.osmose.core.model.objects.runtime.environments.drafts;

import java.io.Serializable;

import geometry.PointSample;

public class WhitePagePoints implements Serializable {

    private PointSample[] points;

    public final void clear() {
        points = null;
    }

    /**
     * Shares this instance's points array with the given instance (no deep copy).
     */
    public final void copyIn(WhitePagePoints other) {
        // Changes to the array's elements show through both instances; clear() on one only nulls
        // its own reference.
        other.points = points;
    }

}
