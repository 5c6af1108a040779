package modelfilters;

import attributes.ModelAttributes;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

/** Filters of scene objects by their model. */
public final class ModelFilters {

    private ModelFilters() {
    }

    /** True when the object has a model (its model component). */
    public static boolean hasModel(BasicObj object) {
        return object.hasComponent(ModelAttributes.TYPE);
    }
}
