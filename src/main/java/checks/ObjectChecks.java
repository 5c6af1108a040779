package checks;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import measurementkeys.Dimensions;

/** Tests of scene objects. */
public final class ObjectChecks {

    private ObjectChecks() {
    }

    /** True when the object has a dimensions component (its dimensions can be shown). */
    public static boolean hasDimensions(BasicObj object) {
        return object.hasComponent(Dimensions.MEASUREMENTS);
    }
}
