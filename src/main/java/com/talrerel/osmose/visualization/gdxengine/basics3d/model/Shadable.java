package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import materials.MaterialUsage;

/** A scene object whose material attributes (shades) can be set. */
public interface Shadable {
    /** Sets value for every attribute name under usage, creating the missing ones. */
    <Data> void createAttribute(MaterialUsage usage, Data value);

    /** Changes the attribute name under usage when it exists. */
    <Data> void updateAttribute(String name, MaterialUsage usage, Data value);

    /** Sets the attribute name under usage, creating it when missing. */
    <Data> void createAttribute(String name, MaterialUsage usage, Data value);
}
