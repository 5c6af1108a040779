/*
 * Computes and labels the dimensions of a furniture group in the orientation of the selected
 * group. rebuildGeometry collects bounds, enlarges the total in OVERALL mode, rebuilds the display
 * and then draws one label. In OVERALL mode the label is the overall size. In DIMENSION mode it is
 * either the object's own dimension vector or, per axis, the summed length of clusters built from
 * the other measurable objects' boxes. Selection and item-change callbacks move selectedGroup and
 * trigger a rebuild. The static helpers serve ModeMapper, ClusterReducer and ClusterPredicate
 * inside query pipelines.
 */
package app.visualization;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.poi.FunctionSwitch;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;

import attributes.DimensionAttributes;
import dimensions.DimensionSettings;

import geom.bounds.BoundingBox2;
import geom.bounds.OptionalBox;
import geom.checks.VectorChecks;
import matrix.Matrix42;
import geom.range.FloatPoint;
import math.Vector32;

import java.util.Map;
import java.util.Objects;

import query.ArraySource;
import query.Mapping;
import query.Query;
import query.Reduction;
import query.Sequence;
import query.Streams;

import app.color.ColorSource;
import measurementkeys.Dimensions;
import scene.SceneNode;
import scene.labels.Labels;
import measurement.Measurements;
import transform.TransformComponent;
import transform.TransformComponents;

import collection.ArrayList2;

import util.sort.ArraySort;

public class GroupDimensionsView extends BaseDimensionDisplay {
    /**
     * Group whose transform orients the measurement; rebuildGeometry falls back to rootObject when
     * this is null.
     */
    public Furniture2 selectedGroup;

    public GroupDimensionsView(DimensionSettings dimensionSettings, Furniture2 furniture2, SceneNode sceneNode) {
        super(dimensionSettings, furniture2, sceneNode);
        this.selectedGroup = furniture2;
    }

    /**
     * Excludes the root object itself, so the DIMENSION sums cover only the other measurable
     * objects.
     */
    private boolean isOtherMeasurable(BasicObj basicObj) {
        return basicObj != this.rootObject && isMeasurable(basicObj);
    }

    /**
     * An object counts as measurable when it carries the Dimensions component; getMeasureComponent
     * casts that same component to Measurements.
     */
    public static boolean isMeasurable(BasicObj basicObj) {
        return basicObj.hasComponent(Dimensions.KEY);
    }

    public static Measurements getMeasureComponent(BasicObj basicObj) {
        return (Measurements) basicObj.getComponent(Dimensions.KEY);
    }

    public static boolean hasLabel(BasicObj basicObj) {
        return basicObj.hasComponent(Labels.KEY);
    }

    public static boolean isNotNull(BoundingBox2 boundingBox2) {
        return boundingBox2 != null;
    }

    /**
     * The X, Y and Z builders each project a box onto the matching axis of the current bounding
     * box. They are private, so ModeMapper reaches them through the access methods below.
     */
    private Cluster buildAlongX(BoundingBox2 boundingBox2) {
        return buildCluster(this.boundingBox.xAxis(), boundingBox2);
    }

    private Cluster buildAlongY(BoundingBox2 boundingBox2) {
        return buildCluster(this.boundingBox.yAxis(), boundingBox2);
    }

    private Cluster buildAlongZ(BoundingBox2 boundingBox2) {
        return buildCluster(this.boundingBox.zAxis(), boundingBox2);
    }

    @Override
    public void rebuildGeometry() {
        // With no selected group, the root object's transform supplies the orientation.
        Furniture2 furniture2 = this.selectedGroup;
        if (furniture2 == null) {
            furniture2 = this.rootObject;
        }
        Matrix42 groupMatrix = ((TransformComponent) furniture2.getComponent(TransformComponents.KEY)).matrix;
        Objects.requireNonNull(groupMatrix);
        Matrix42 matrix42 = new Matrix42(groupMatrix);
        // Translation is zeroed so that collectBounds receives the group's orientation without its
        // position.
        matrix42.setTranslation(0.0f, 0.0f, 0.0f);
        Measurements measureComponent = getMeasureComponent(this.rootObject);
        collectBounds(this.rootObject.getRootParent().filter(androidx.constraintlayout.core.state.c_2.K), matrix42);
        Measurements.MeasurementUnit unit = measureComponent.settings.unit;
        // In OVERALL mode the total is the bounding-box vector plus the measure component's bounds
        // and extent, each scaled by conversionToMm. For example, bounds of (10,0,0) with a factor
        // of 10 add 100 to x.
        if (this.mode == DimensionAttributes.Mode.OVERALL) {
            Vector32 newVector = this.boundingBox.newVector();
            Vector32 bounds = measureComponent.getBounds();
            Vector32 v_2 = new Vector32(bounds);
            v_2.scale(unit.conversionToMm);
            newVector.add(v_2);
            Vector32 extent = measureComponent.extent;
            Vector32 v_22 = new Vector32(extent);
            v_22.scale(unit.conversionToMm);
            newVector.add(v_22);
            this.boundingBox.setTotal(newVector);
        }
        rebuildDisplay(this.viewport);
        // When the root's settings are enabled, only other measurable objects pass; when they are
        // disabled, a different filter is used.
        Query.Filter condition = this.rootObject.getSettings().enabled ? new ModeMapper(this, 0) : androidx.constraintlayout.core.state.a_2.M;
        Query map = this.rootObject.getRootParent().filter(condition).map(FunctionSwitch.KIND_3);
        if (this.rootObject != null) {
            Measurements measureComponent2 = getMeasureComponent(this.rootObject);
            Measurements.MeasurementUnit unit2 = measureComponent2.settings.unit;
            switch (this.mode) {
                case OVERALL:
                    // OVERALL mode labels the size vector with the component's own unit symbol.
                    drawLabel(measureComponent2.getSizeVector(), unit2.symbol);
                    break;
                case DIMENSION: {
                    Vector32 dimensionVector = measureComponent2.getDimensionVector();
                    // The object's own dimension vector is shown when two things hold. First,
                    // neither the global visible flag nor the root's enabled setting is on.
                    // Second, either the bounding-box vector is unset, or the dimension vector is
                    // set and non-empty. In every other case the per-axis cluster sums below are
                    // shown.
                    if (!(BaseDimensionDisplay.visible || this.rootObject.getSettings().enabled)
                            && (!VectorChecks.isSet(this.boundingBox.newVector())
                                    || VectorChecks.isSet(dimensionVector) && !VectorChecks.isEmpty(dimensionVector))) {
                        // In this branch, an unset dimension vector draws no label at all.
                        if (VectorChecks.isSet(dimensionVector)) {
                            // For the REBEL unit, all three axes are overwritten with the same
                            // fixed value before drawing.
                            if (unit2 == Measurements.MeasurementUnit.REBEL) {
                                dimensionVector.set(3275.0f, 3275.0f, 3275.0f);
                            }
                            drawLabel(dimensionVector, unit2.symbol);
                        }
                        break;
                    }
                    Query filter = map.map(androidx.constraintlayout.core.state.c_2.L).filter(androidx.constraintlayout.core.state.a_2.N);
                    com.google.android.exoplayer2.source.dash.a_2 byStart = com.google.android.exoplayer2.source.dash.a_2.v;
                    // Per axis: group the boxes into clusters sorted by start, then sum the cluster lengths
                    ArrayList2 clustersX = filter.map(new ModeMapper(this, 1));
                    // Sorting by start means clusters reach mergeInto in order along the axis, so
                    // overlapping neighbours are met one after another.
                    ArraySort.sort(clustersX.items, clustersX.size, byStart);
                    // Example along x with boxes [0,50], [40,80] and [100,120]: the first two
                    // overlap and become [0,80] (or [0,90] if they stack), the third stays alone,
                    // and the sum is 80 + 20 = 100.
                    float floatValue = ((ArrayList2) clustersX.fold(reducerFor(this.boundingBox.xAxis()), new ArrayList2<>(16)))
                            .foldFloat(androidx.constraintlayout.core.state.c_2.M, 0.0F);
                    ArrayList2 clustersY = filter.map(new ModeMapper(this, 2));
                    ArraySort.sort(clustersY.items, clustersY.size, byStart);
                    float floatValue2 = ((ArrayList2) clustersY.fold(reducerFor(this.boundingBox.yAxis()), new ArrayList2<>(16)))
                            .foldFloat(androidx.constraintlayout.core.state.a_2.O, 0.0F);
                    ArrayList2 clustersZ = filter.map(new ModeMapper(this, 3));
                    ArraySort.sort(clustersZ.items, clustersZ.size, byStart);
                    float floatValue3 = ((ArrayList2) clustersZ.fold(reducerFor(this.boundingBox.zAxis()), new ArrayList2<>(16)))
                            .foldFloat(FunctionSwitch.EXTENT_SUM, 0.0F);
                    // The sums are treated as millimetres and converted to the display unit with
                    // conversionFromMm before labelling.
                    Vector32 vector32 = new Vector32(floatValue, floatValue2, floatValue3);
                    Vector32 vector322 = new Vector32(vector32);
                    vector322.scale(unit2.conversionFromMm);
                    drawLabel(vector322, unit2.symbol);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds only when the group really changes, so repeated calls with the same group cost
     * nothing.
     */
    public final void setSelectedGroup(Furniture2 furniture2) {
        if (furniture2 != this.selectedGroup) {
            this.selectedGroup = furniture2;
            rebuildGeometry();
        }
    }

    @Override
    public void onUpdate(ItemUpdate itemUpdate, boolean z) {
        Furniture2 rootParent = this.selectedGroup.getRootParent();
        // When the flag is false and the updated item shares the selected group's root, the
        // selection moves up to that root and the geometry is rebuilt.
        if (!z && rootParent != null && itemUpdate.getRootParent() == rootParent) {
            setSelectedGroup(this.selectedGroup.getRootParent());
        }
    }

    @Override
    public void onItemsChanged(Map<Furniture2, ArrayList2<ItemUpdate>> map) {
        // Any changed item under the selected group's root moves the selection to that root.
        for (Furniture2 furniture2 : map.keySet()) {
            if (furniture2.getRootParent() == this.selectedGroup.getRootParent()) {
                setSelectedGroup(this.selectedGroup.getRootParent());
            }
        }
    }

    @Override
    public void onSelectionChanged(Furniture2 furniture2) {
        Furniture2 furniture22 = this.rootObject;
        // Only the root object, or an object paired with it, can change the group, and only when
        // its settings are enabled.
        if (furniture22 == furniture2 || furniture22.isPairedWith(furniture2)) {
            if (furniture2.getSettings().enabled) {
                Furniture2 furniture23 = this.selectedGroup;
                if (furniture2 != furniture23) {
                    if (furniture2 != furniture23) {
                        this.selectedGroup = furniture2;
                        rebuildGeometry();
                    }
                    // The previous group's root loses the SELECTION_GROUP_1 highlight and the new
                    // group receives it; this happens only when the group changed.
                    furniture23.getRootParent().deselect(ColorSource.ColorTarget.SELECTION_GROUP_1);
                    furniture2.selectWithOptions(ColorSource.ColorTarget.SELECTION_GROUP_1);
                }
            }
        }
    }

    /**
     * Fold step for sorted clusters: each cluster is merged into the first overlapping cluster
     * already in the list, or appended if none overlaps.
     */
    public static Reduction.Reducer<Cluster, ArrayList2<Cluster>> reducerFor(Vector32 vector32) {
        return new ClusterReducer(vector32, 0);
    }

    /**
     * Dot product of a point with the axis, which gives each corner's position along that axis.
     */
    public static Float distanceTo(Vector32 vector32, Vector32 vector322) {
        return vector322.dot(vector32);
    }

    /**
     * Finds the first accumulated cluster whose extent overlaps the incoming one. If there is
     * none, the incoming cluster is appended. Otherwise it is joined into that cluster, whose
     * extent is updated in place and which takes over the incoming boxes. The same list is
     * returned, so it serves as the fold accumulator.
     */
    public static ArrayList2 mergeInto(Vector32 vector32, ArrayList2 arrayList2, Cluster cluster) {
        int size = arrayList2.size;
        int index = 0;
        Object candidate;
        while (true) {
            if (index >= size) {
                candidate = null;
                break;
            }
            candidate = arrayList2.items[index];
            if (overlaps(cluster, (Cluster) candidate)) {
                break;
            }
            index++;
        }
        Cluster cluster2 = (Cluster) candidate;
        if (cluster2 != null) {
            ArrayList2 items = Cluster.getItems(cluster2);
            ClusterPredicate predicate = new ClusterPredicate(cluster, 1);
            // Maps each box of the existing cluster through ClusterPredicate, relative to the
            // incoming cluster's first box, and keeps the minimum under the given comparator.
            OptionalBox nearest = (OptionalBox) Streams.minBy(new Sequence(items, predicate), com.google.android.exoplayer2.trackselection.a_2.w);
            merge: {
                // Stacking applies only when the result is finite, its point is shorter than 100,
                // and its normalized direction is parallel or antiparallel to the axis within
                // 0.001. For example, (0.9995,0,0) against axis (1,0,0) gives |0.9995 - 1| =
                // 0.0005, so the clusters stack.
                if (nearest.isFinite() && nearest.point.length() < 100.0F) {
                    Vector32 vector322 = nearest.point;
                    vector322.normalize();
                    // Neighbours offset along the axis add their length instead of overlapping
                    if (Math.abs(Math.abs(vector322.dot(vector32)) - 1.0) < 0.0010000000474974513) {
                        // Stacking keeps the existing start and adds the incoming length to the
                        // end: [0,50] with [40,80] becomes [0,90].
                        FloatPoint stacked = Cluster.getExtent(cluster2);
                        float start = Cluster.getExtent(cluster2).start;
                        float end = Cluster.getExtent(cluster2).end + Cluster.getExtent(cluster).end - Cluster.getExtent(cluster).start;
                        stacked.start = start;
                        stacked.end = end;
                        break merge;
                    }
                }
                // Otherwise the two extents are united, so [0,50] with [40,80] becomes [0,80].
                FloatPoint merged = Cluster.getExtent(cluster2);
                float min = Math.min(Cluster.getExtent(cluster).start, Cluster.getExtent(cluster2).start);
                float max = Math.max(Cluster.getExtent(cluster).end, Cluster.getExtent(cluster2).end);
                merged.start = min;
                merged.end = max;
            }
            Cluster.getItems(cluster2).addAll(Cluster.getItems(cluster));
        } else {
            arrayList2.add(cluster);
        }
        return arrayList2;
    }

    /**
     * Projects all eight corners onto the axis and uses their min and max as the extent. For
     * example, corners spanning x from 2 to 7 on axis (1,0,0) give [2,7].
     */
    public static Cluster buildCluster(Vector32 vector32, BoundingBox2 boundingBox2) {
        Vector32[] corners = boundingBox2.corners();
        ClusterReducer projection = new ClusterReducer(vector32, 1);
        ArraySource projected = new ArraySource(corners, projection);
        return new Cluster(boundingBox2, new FloatPoint(Float.valueOf(Streams.min((Iterable) projected)), Float.valueOf(Streams.max((Iterable) projected))),
                null);
    }

    /**
     * Overlap uses closed intervals, so touching ends such as [0,5] and [5,9] count as overlapping
     * and merge.
     */
    public static boolean overlaps(Cluster cluster, Cluster cluster2) {
        return Cluster.getExtent(cluster2).start <= Cluster.getExtent(cluster).end && Cluster.getExtent(cluster2).end >= Cluster.getExtent(cluster).start;
    }

    public static OptionalBox firstOf(Cluster cluster, BoundingBox2 boundingBox2) {
        // The constructor adds one box, so index 0 exists for any cluster built here.
        return boundingBox2.toOptional((BoundingBox2) Cluster.getItems(cluster).get(0));
    }

    public static int compareByPointMagnitude(OptionalBox optionalBox, OptionalBox optionalBox2) {
        return Float.compare(optionalBox.point.magnitude(), optionalBox2.point.magnitude());
    }

    /**
     * Fold step that adds the cluster's length (end minus start) to the running total;
     * accumulateSpan and accumulateSize compute the same value.
     */
    public static float accumulateLength(float f_2, Cluster cluster) {
        return Cluster.getExtent(cluster).end - Cluster.getExtent(cluster).start + f_2;
    }

    public static float accumulateSpan(float f_2, Cluster cluster) {
        return Cluster.getExtent(cluster).end - Cluster.getExtent(cluster).start + f_2;
    }

    public static float accumulateSize(float f_2, Cluster cluster) {
        return Cluster.getExtent(cluster).end - Cluster.getExtent(cluster).start + f_2;
    }

    /**
     * Orders clusters by extent start; equal starts compare as 0.
     */
    public static int compareByStart(Cluster cluster, Cluster cluster2) {
        return Float.compare(Cluster.getExtent(cluster).start, Cluster.getExtent(cluster2).start);
    }

    /**
     * Static bridges that let ModeMapper call this view's private per-axis builders and its
     * filter.
     */
    public static Cluster accessBuildAlongX(GroupDimensionsView view, BoundingBox2 boundingBox2) {
        return view.buildAlongX(boundingBox2);
    }

    public static Cluster accessBuildAlongY(GroupDimensionsView view, BoundingBox2 boundingBox2) {
        return view.buildAlongY(boundingBox2);
    }

    public static boolean accessIsOtherMeasurable(GroupDimensionsView view, BasicObj basicObj) {
        return view.isOtherMeasurable(basicObj);
    }

    public static Cluster accessBuildAlongZ(GroupDimensionsView view, BoundingBox2 boundingBox2) {
        return view.buildAlongZ(boundingBox2);
    }

    /** Boxes grouped along one axis together with their projected extent on it. */
    public static class Cluster {
        /**
         * Boxes in this cluster: it starts with the constructor's box and grows when mergeInto
         * joins another cluster into it.
         */
        public final ArrayList2<BoundingBox2> items = new ArrayList2<>(16);
        /**
         * Projected start and end on the axis; mergeInto changes it in place when a cluster joins.
         */
        public final FloatPoint extent;

        public Cluster(BoundingBox2 boundingBox2, FloatPoint floatPoint, Marker marker) {
            items.add(boundingBox2);
            extent = floatPoint;
        }

        public static FloatPoint getExtent(Cluster cluster) {
            return cluster.extent;
        }

        public static ArrayList2 getItems(Cluster cluster) {
            return cluster.items;
        }
    }
}
