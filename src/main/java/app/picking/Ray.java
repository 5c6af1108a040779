package app.picking;

import math.Vector32;

/** A ray of the scene: an origin and a unit direction, cast to find what lies along it. */
public class Ray {
    public final Vector32 origin = new Vector32(0f);
    public final Vector32 direction = new Vector32(0f, 0f, -1f);

    public Ray() {
    }

    /** A ray from origin along direction (made a unit vector). */
    public Ray(Vector32 origin, Vector32 direction) {
        this.origin.set(origin);
        this.direction.set(direction).nor();
    }

    /** The point at that distance along the ray. */
    public Vector32 pointAt(float distance) {
        Vector32 point = new Vector32(direction);
        point.scl(distance).add(origin);
        return point;
    }

    /** Where a ray meets something: the distance from its origin, or {@link #NONE}. */
    public static class Intersection {
        /** No intersection. */
        public static final Intersection NONE = new Intersection(Float.POSITIVE_INFINITY);

        public final float distance;

        public Intersection(float distance) {
            this.distance = distance;
        }

        /** True for a hit at a finite distance in front of the origin (or at it). */
        public boolean isValid() {
            return this != NONE && distance >= 0f && !Float.isInfinite(distance) && !Float.isNaN(distance);
        }

        /** True when the ray hits the object: {@link #isValid()}. */
        public boolean isHit() {
            return isValid();
        }
    }
}
