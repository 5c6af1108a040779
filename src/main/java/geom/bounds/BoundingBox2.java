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
}
