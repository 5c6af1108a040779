package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import math.Vector32;

/** A scene object the user can pick and move as a whole. */
public interface Pickable {
    /** Where the object stands, in world space. */
    Vector32 getBasePos();
}
