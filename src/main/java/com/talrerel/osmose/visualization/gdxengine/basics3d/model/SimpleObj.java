package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

/** A scene object that is one piece: its own geometry and components, attached under parent. */
public class SimpleObj extends BasicObj {
    public SimpleObj(BasicObj parent) {
        super(parent);
    }
}
