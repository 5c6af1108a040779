package measures;

import collection.ArrayList2;
import com.badlogic.gdx.math.Vector3;
import geom.bounds.BoundingBox2;
import math.Vector32;
import meshes.MeshPart;
import scene.SceneNode;

/**
 * How a dimension box is drawn: a line along its width, height and depth, each with a tick at both
 * ends, drawn from the box's lowest corner (the edges labelled); filled styles also fill the top of
 * the box. The lines are built again when the box changes.
 */
public class DimensionStyle {
    /** Length of the ticks at the ends of each line. */
    public final float tickLength;
    private final boolean filled;
    private final Vector32 lastMin = new Vector32(Float.NaN);
    private final Vector32 lastMax = new Vector32(Float.NaN);

    public DimensionStyle(float tickLength, boolean filled) {
        this.tickLength = tickLength;
        this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }

    /** The three measured edges of box: along its width, height and depth, from its lowest corner. */
    public ArrayList2<BoundingBox2.Edge> computeEdges(BoundingBox2 box, SceneNode view) {
        final Vector32[] corners = box.getCorners();
        final ArrayList2<BoundingBox2.Edge> edges = new ArrayList2<>(3);
        edges.add(new BoundingBox2.Edge(corners[0], corners[1]));
        edges.add(new BoundingBox2.Edge(corners[0], corners[2]));
        edges.add(new BoundingBox2.Edge(corners[0], corners[4]));
        return edges;
    }

    /** The segments of the lines: each edge, and a tick across each of its ends. */
    public ArrayList2<MeshPart> buildParts(BoundingBox2 box, SceneNode view) {
        final ArrayList2<MeshPart> parts = new ArrayList2<>(9);
        if (!box.isValid()) {
            return parts;
        }
        final Vector32 up = box.yAxis();
        for (BoundingBox2.Edge edge : computeEdges(box, view)) {
            parts.add(new MeshPart(edge.start, edge.end));
            final Vector32 direction = new Vector32(edge.end).subtract(edge.start).normalize();
            // Ticks stand across the line: up for the horizontal lines, along x for the vertical one.
            final Vector32 across = Math.abs(direction.dot(up)) > 0.9f ? box.xAxis() : up;
            final Vector3 half = new Vector3(across).scl(tickLength * 0.5f);
            parts.add(new MeshPart(new Vector3(edge.start).sub(half), new Vector3(edge.start).add(half)));
            parts.add(new MeshPart(new Vector3(edge.end).sub(half), new Vector3(edge.end).add(half)));
        }
        lastMin.set(box.min);
        lastMax.set(box.max);
        return parts;
    }

    /** Whether the lines must be built again: the box changed since they were last built. */
    public boolean needsRebuild(BoundingBox2 box, SceneNode view) {
        return !lastMin.equals(box.min) || !lastMax.equals(box.max);
    }
}
