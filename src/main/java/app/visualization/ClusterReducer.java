/*
 * Binds an axis vector to the static helpers of GroupDimensionsView or ZGroupDimensions. apply
 * returns distanceTo of a vector against the bound axis: kind 1 uses GroupDimensionsView, and
 * other kinds use ZGroupDimensions. combine merges a cluster into a list of clusters: kind 0 uses
 * GroupDimensionsView, and other kinds use ZGroupDimensions.
 */
package app.visualization;

import math.Vector32;

import query.Mapping;
import query.Reduction;

import collection.ArrayList2;

public final class ClusterReducer implements Reduction.Reducer, Mapping.Mapper {
    public final int kind;
    public final Vector32 bounds;

    public ClusterReducer(Vector32 vector32, int i) {
        this.kind = i;
        this.bounds = vector32;
    }

    @Override
    public Object apply(Object obj) {
        // The kinds map differently in the two methods: buildCluster passes kind 1 to reach the
        // GroupDimensionsView projection, and reducerFor passes kind 0 to reach the
        // GroupDimensionsView merge.
        switch (this.kind) {
            case 1:
                return GroupDimensionsView.distanceTo(this.bounds, (Vector32) obj);
            default:
                return ZGroupDimensions.distanceTo(this.bounds, (Vector32) obj);
        }
    }

    public Object combine(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return GroupDimensionsView.mergeInto(this.bounds, (ArrayList2) obj, (GroupDimensionsView.Cluster) obj2);
            default:
                return ZGroupDimensions.mergeInto(this.bounds, (ArrayList2) obj, (ZGroupDimensions.Cluster) obj2);
        }
    }
}
