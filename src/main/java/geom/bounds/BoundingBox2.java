package geom.bounds;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import math.Vector32;

/** A scene object's box: libGDX's axis-aligned BoundingBox with the reads the scene code uses. */
public class BoundingBox2 extends BoundingBox {

    /** The box's up direction. */
    private final Vector32 up = new Vector32(Vector32.Y_AXIS);

    /** Outcome of {@link #collide}. */
    public static final class Collision {
        public final boolean colliding;

        public Collision(boolean colliding) {
            this.colliding = colliding;
        }

        public boolean isColliding() {
            return colliding;
        }
    }

    /** An empty box (min at +infinity, max at -infinity). */
    public BoundingBox2() {
        inf();
    }

    public BoundingBox2(BoundingBox other) {
        super(other);
    }

    /**
     * A box from its parts as its caller knows them: dimensions, max, centre, up direction and
     * min. min and max are kept as given (not reordered) and make the box; libGDX derives its
     * centre and dimensions from them, so the centre and dimensions given are not kept apart.
     */
    public BoundingBox2(Vector3 dimensions, Vector3 max, Vector3 center, Vector3 up, Vector3 min) {
        this.min.set(min);
        this.max.set(max);
        this.up.set(up);
        update();
    }

    /** A new box with the same bounds. */
    public BoundingBox2 copy() {
        return new BoundingBox2(this);
    }

    /** True when no point was added, or the box has no volume. */
    public boolean isEmpty() {
        return !isValid() || getWidth() == 0f && getHeight() == 0f && getDepth() == 0f;
    }

    public Vector32 getCenter() {
        return new Vector32(getCenterX(), getCenterY(), getCenterZ());
    }

    /** Half the width, height and depth: from the center to the highest corner. */
    public Vector32 getExtents() {
        return getDimensions().scale(0.5f);
    }

    /** Width, height and depth. */
    public Vector32 getDimensions() {
        return new Vector32(getWidth(), getHeight(), getDepth());
    }

    /** The same as {@link #getDimensions()}: width, height and depth. */
    public Vector32 getSize() {
        return getDimensions();
    }

    /** Resizes the box around its centre. */
    public BoundingBox2 setDimensions(Vector3 dimensions) {
        final Vector32 center = getCenter();
        final Vector32 half = new Vector32(dimensions).scale(0.5f);
        return (BoundingBox2) set(new Vector3(center).sub(half), new Vector3(center).add(half));
    }

    public Vector32 getMin() {
        return new Vector32(min);
    }

    public Vector32 getMax() {
        return new Vector32(max);
    }

    public Vector32 getAxisX() {
        return new Vector32(Vector32.X_AXIS);
    }

    public Vector32 getAxisY() {
        return new Vector32(Vector32.Y_AXIS);
    }

    public Vector32 getAxisZ() {
        return new Vector32(Vector32.Z_AXIS);
    }

    /** The box's up direction: its Y axis unless the box was given another. */
    public Vector32 getUpAxis() {
        return new Vector32(up);
    }

    /** Turns the box about the origin; the result is the axis-aligned box of its turned corners. */
    public BoundingBox2 rotate(Quaternion rotation) {
        return (BoundingBox2) mul(new Matrix4().set(rotation));
    }

    /** Overlap test with another box. */
    public Collision collide(BoundingBox other) {
        return new Collision(isValid() && other.isValid() && intersects(other));
    }

    /** The box's origin: its lowest corner, where its axes start. */
    public Vector32 getOrigin() {
        return getMin();
    }

    /** The box's unit X axis (the box is axis-aligned). */
    public Vector32 getUnitX() {
        return getAxisX();
    }

    /** The box's unit Y axis. */
    public Vector32 getUnitY() {
        return getAxisY();
    }

    /** The box's unit Z axis. */
    public Vector32 getUnitZ() {
        return getAxisZ();
    }

    /** The corner with the smallest coordinates. */
    public Vector32 getLowestCorner() {
        return getMin();
    }

    /** The corner with the largest coordinates. */
    public Vector32 getHighestCorner() {
        return getMax();
    }

    /** Moves the box by offset. */
    public BoundingBox2 translate(Vector3 offset) {
        return (BoundingBox2) set(new Vector3(min).add(offset), new Vector3(max).add(offset));
    }

    /** The box's rotation: none, the box is axis-aligned (the identity). */
    public matrix.Matrix42 getRotation() {
        return new matrix.Matrix42();
    }

    /** The box both boxes share, if they overlap. */
    public java.util.Optional<BoundingBox2> intersect(BoundingBox other) {
        if (!isValid() || !other.isValid() || !intersects(other)) {
            return java.util.Optional.empty();
        }
        final BoundingBox2 common = new BoundingBox2();
        common.set(new Vector3(Math.max(min.x, other.min.x), Math.max(min.y, other.min.y), Math.max(min.z, other.min.z)),
            new Vector3(Math.min(max.x, other.max.x), Math.min(max.y, other.max.y), Math.min(max.z, other.max.z)));
        return java.util.Optional.of(common);
    }

    /** Empties the box, so the next {@link #extend} makes it that box. */
    public BoundingBox2 reset() {
        inf();
        return this;
    }

    /** Grows the box to hold other as well. */
    public BoundingBox2 extend(BoundingBox other) {
        ext(other);
        return this;
    }

    /** How far both boxes reach into each other along x, y and z; zero on an axis where they do not. */
    public Vector32 getOverlap(BoundingBox other) {
        return new Vector32(Math.max(0f, Math.min(max.x, other.max.x) - Math.max(min.x, other.min.x)),
            Math.max(0f, Math.min(max.y, other.max.y) - Math.max(min.y, other.min.y)),
            Math.max(0f, Math.min(max.z, other.max.z) - Math.max(min.z, other.min.z)));
    }

    // -- The frame of a dimension box: a box kept in a reference frame (a rotation, and an origin
    // in world space), grown by world points. Without a frame set, the frame is the world's. --

    /** One edge of a box, from start to end (world space): where a dimension line is drawn. */
    public static final class Edge {
        public final Vector32 start;
        public final Vector32 end;

        public Edge(Vector3 start, Vector3 end) {
            this.start = new Vector32(start);
            this.end = new Vector32(end);
        }
    }

    /** Rotation of the box's frame (frame to world); the identity unless set. */
    private final matrix.Matrix42 frame = new matrix.Matrix42();
    /** Where the frame's origin is, in world space. */
    private final Vector32 frameOrigin = new Vector32(0f);

    /** Sets the frame's rotation (its translation is not used: the origin is set apart). */
    public BoundingBox2 setTransform(Matrix4 transform) {
        frame.set(transform);
        frame.setTranslation(0f, 0f, 0f);
        return this;
    }

    /** A copy of the frame: its rotation, placed at its origin. */
    public matrix.Matrix42 getTransform() {
        final matrix.Matrix42 copy = new matrix.Matrix42(frame);
        copy.setTranslation(frameOrigin);
        return copy;
    }

    /** Places the frame's origin at the world point origin. */
    public BoundingBox2 setOrigin(Vector3 origin) {
        frameOrigin.set(origin);
        return this;
    }

    /** Grows the box to hold point, a world point, taken into the box's frame. */
    public BoundingBox2 extend(Vector3 point) {
        ext(toFrame(point));
        return this;
    }

    private Vector3 toFrame(Vector3 world) {
        final Vector3 local = new Vector3(world).sub(frameOrigin);
        return local.mul(new Matrix4(frame).inv());
    }

    private Vector32 toWorld(Vector3 local) {
        return new Vector32(new Vector3(local).mul(frame).add(frameOrigin));
    }

    /** The eight corners, in world space. */
    public Vector32[] getCorners() {
        final Vector32[] corners = new Vector32[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = toWorld(new Vector3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y,
                (i & 4) == 0 ? min.z : max.z));
        }
        return corners;
    }

    /** The same as {@link #getCorners()}. */
    public Vector32[] corners() {
        return getCorners();
    }

    /** The highest corner, in world space. */
    public Vector32 getCorner() {
        return toWorld(max);
    }

    /** The frame's X axis, in world space. */
    public Vector32 xAxis() {
        return new Vector32(Vector3.X).rotate(frame.getRotation(new Quaternion(), true));
    }

    /** The frame's Y axis, in world space. */
    public Vector32 yAxis() {
        return new Vector32(Vector3.Y).rotate(frame.getRotation(new Quaternion(), true));
    }

    /** The frame's Z axis, in world space. */
    public Vector32 zAxis() {
        return new Vector32(Vector3.Z).rotate(frame.getRotation(new Quaternion(), true));
    }

    /** The box's up direction (see {@link #getUpAxis()}). */
    public app.math.Vector3 getUp() {
        return new app.math.Vector3(getUpAxis());
    }

    /** A new vector of the box's size (width, height, depth). */
    public Vector32 newVector() {
        return getDimensions();
    }

    /** Resizes the box around its centre to the total size given. */
    public BoundingBox2 setTotal(Vector3 size) {
        return setDimensions(size);
    }

    /**
     * The gap from this box to other: on each axis how far other lies beyond this box (negative
     * below it, zero where they overlap on that axis); {@link OptionalBox#NAN_BOX} when the boxes
     * intersect, as there is no gap.
     */
    public OptionalBox toOptional(BoundingBox2 other) {
        if (intersects(other)) {
            return OptionalBox.NAN_BOX;
        }
        return new OptionalBox(new Vector32(gap(min.x, max.x, other.min.x, other.max.x),
            gap(min.y, max.y, other.min.y, other.max.y), gap(min.z, max.z, other.min.z, other.max.z)));
    }

    private static float gap(float min, float max, float otherMin, float otherMax) {
        if (otherMin > max) {
            return otherMin - max;
        }
        if (otherMax < min) {
            return otherMax - min;
        }
        return 0f;
    }
}
