package app.util;

import java.util.ArrayList;

/** A small list of values kept for a render layer (app.render.PipelineWrapper, kind 5). */
public class Store {
    public final ArrayList<Object> values;

    public Store(int capacity) {
        this.values = new ArrayList<>(capacity);
    }
}
