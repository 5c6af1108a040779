package com.talrerel.osmose.visualization.gdxengine.interfaces;

/**
 * A parametric cupboard: a part built from its sizes and offsets instead of a model file. Its
 * content and anchor are the cupboard's description files; extra holds the cupboard's extra
 * elements (its properties and items), merged into its accessories' copies.
 */
public class ParamModel<T> extends Model3D<T> {
    public float sizeX;
    public float sizeY;
    public float sizeZ;
    public float offsetX;
    public float offsetY;
    public String extra;

    public ParamModel(T content, T anchor, String path, Type type, String groupKey) {
        super(content, anchor, path, type, groupKey);
    }
}
