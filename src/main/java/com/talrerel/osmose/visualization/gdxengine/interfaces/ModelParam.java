package com.talrerel.osmose.visualization.gdxengine.interfaces;

/** A parametric cupboard ({@link ParamModel}) as the command factory takes it. */
public class ModelParam<T> extends ParamModel<T> {
    public ModelParam(T content, T anchor, String path, Type type, String groupKey) {
        super(content, anchor, path, type, groupKey);
    }
}
