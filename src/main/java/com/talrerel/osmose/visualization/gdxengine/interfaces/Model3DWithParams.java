package com.talrerel.osmose.visualization.gdxengine.interfaces;

import com.badlogic.gdx.utils.Array;

/**
 * A parametric part: a model whose shape is computed from parameter files; the parametric model the
 * command factory loads ({@link ModelParam}).
 */
public class Model3DWithParams<T> extends ModelParam<T> {
    /** The parameter files, in their grouped order. */
    public Array<T> params = new Array<>();

    public Model3DWithParams(T content, T anchor, String path, Type type, String groupKey) {
        super(content, anchor, path, type, groupKey);
    }
}
