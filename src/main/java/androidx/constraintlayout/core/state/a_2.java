package androidx.constraintlayout.core.state;

import app.visualization.GroupDimensionsView;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import geom.bounds.BoundingBox2;
import query.Query;
import stream.Foldable;

/**
 * The app's merged callbacks of the group dimension display (read back under this name): M keeps
 * the measurable objects, N the boxes that are set, O adds a cluster's span to a total.
 */
@SuppressWarnings("rawtypes")
public final class a_2 implements Query.Filter, Foldable.FloatReducer {

    public static final a_2 M = new a_2(0);
    public static final a_2 N = new a_2(1);
    public static final a_2 O = new a_2(2);

    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 1:
                return GroupDimensionsView.isNotNull((BoundingBox2) value);
            default:
                return GroupDimensionsView.isMeasurable((BasicObj) value);
        }
    }

    @Override
    public float reduce(float current, Object value) {
        return GroupDimensionsView.accumulateSpan(current, (GroupDimensionsView.Cluster) value);
    }
}
