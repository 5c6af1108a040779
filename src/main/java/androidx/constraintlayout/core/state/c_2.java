package androidx.constraintlayout.core.state;

import app.scene4.Furniture2;
import app.visualization.BaseDimensionDisplay;
import app.visualization.DimensionType;
import app.visualization.GroupDimensionsView;
import app.visualization.ZGroupDimensions;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import dimensions.DimensionSettings;
import measurement.Measurements;
import query.Mapping;
import query.Query;
import scene.SceneNode;
import stream.Foldable;

/**
 * The app's merged callbacks of the group dimension display (read back under this name): kind picks
 * the behaviour of each method. K keeps the objects that carry labels, L maps a measurements
 * component to the box it measures, M adds a cluster's length to a total, N builds the modular
 * dimension display.
 */
@SuppressWarnings("rawtypes")
public final class c_2 implements Query.Filter, Mapping.Mapper, Foldable.FloatReducer, DimensionType.DisplayConstructor {

    public static final c_2 K = new c_2(0);
    public static final c_2 L = new c_2(1);
    public static final c_2 M = new c_2(2);
    public static final c_2 N = new c_2(3);

    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        return GroupDimensionsView.hasLabel((BasicObj) value);
    }

    @Override
    public Object apply(Object value) {
        return ((Measurements) value).getTargetBounds();
    }

    @Override
    public float reduce(float current, Object value) {
        return GroupDimensionsView.accumulateLength(current, (GroupDimensionsView.Cluster) value);
    }

    @Override
    public BaseDimensionDisplay construct(DimensionSettings settings, Furniture2 object, SceneNode viewport) {
        return new ZGroupDimensions(settings, object, viewport);
    }
}
