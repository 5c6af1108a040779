package intersection;

/** Ray casts of the scene. */
public final class Intersector {

    private Intersector() {
    }

    /** The result of a ray cast: the distance along the ray to the hit, or no hit. */
    public static final class Result {
        public static final Result NO_HIT = new Result(Float.NaN);

        public final float distance;

        public Result(float distance) {
            this.distance = distance;
        }

        /** The ray hits in front of its origin (or at it). */
        public boolean isHit() {
            return !Float.isNaN(distance) && distance >= 0.0f;
        }
    }
}
