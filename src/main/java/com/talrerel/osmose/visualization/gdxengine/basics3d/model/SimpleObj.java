package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import zones.ZoneComponent;
import zones.Zones;

import java.util.ArrayList;
import java.util.List;

/** A scene object that is one piece: its own geometry and components, attached under parent. */
public class SimpleObj extends BasicObj {
    public SimpleObj(BasicObj parent) {
        super(parent);
    }

    /** The ids of the object's zones (those of its zone component); none when it has no zones. */
    public List<String> getZoneIds() {
        final ZoneComponent zones = (ZoneComponent) getComponent(Zones.TYPE);
        return zones == null ? new ArrayList<String>() : zones.positions.ids();
    }
}
