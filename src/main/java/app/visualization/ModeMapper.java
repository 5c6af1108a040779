/*
 * Binds a GroupDimensionsView so its private helpers can run inside query pipelines. As a filter,
 * it keeps objects other than the view's root that carry the Dimensions component. As a mapper,
 * kind 1 builds a Cluster for a box along the view's x axis, kind 2 along y, and any other kind
 * along z.
 */
package app.visualization;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import geom.bounds.BoundingBox2;

import query.Mapping;
import query.Query;

public final class ModeMapper implements Mapping.Mapper, Query.Filter {
    public final int kind;
    public final GroupDimensionsView owner;

    public ModeMapper(GroupDimensionsView groupDimensionsView, int i) {
        this.kind = i;
        this.owner = groupDimensionsView;
    }

    @Override
    public boolean test(Object obj) {
        return GroupDimensionsView.accessIsOtherMeasurable(this.owner, (BasicObj) obj);
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                return GroupDimensionsView.accessBuildAlongX(this.owner, (BoundingBox2) obj);
            case 2:
                return GroupDimensionsView.accessBuildAlongY(this.owner, (BoundingBox2) obj);
            default:
                return GroupDimensionsView.accessBuildAlongZ(this.owner, (BoundingBox2) obj);
        }
    }
}
