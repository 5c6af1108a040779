/*
 * Wraps one cluster for use in query pipelines. As a filter it keeps clusters whose extent
 * overlaps the wrapped one. As a mapper it turns a box into an OptionalBox relative to the wrapped
 * cluster's first box.
 */
package app.visualization;

import geom.bounds.BoundingBox2;

import query.Mapping;
import query.Query;

public final class ClusterPredicate implements Mapping.Mapper, Query.Filter {
    public final GroupDimensionsView.Cluster cluster;

    public ClusterPredicate(GroupDimensionsView.Cluster cluster2, int i) {
        this.cluster = cluster2;
    }

    @Override
    public boolean test(Object obj) {
        return GroupDimensionsView.overlaps(this.cluster, (GroupDimensionsView.Cluster) obj);
    }

    @Override
    public Object apply(Object obj) {
        return GroupDimensionsView.firstOf(this.cluster, (BoundingBox2) obj);
    }
}
