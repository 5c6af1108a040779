package filters;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

/** Filters of scene objects. */
public final class ObjectFilters {

    private ObjectFilters() {
    }

    /** True when the object can be selected. */
    public static boolean isSelectable(BasicObj object) {
        return object.isSelectable();
    }
}
