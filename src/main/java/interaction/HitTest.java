package interaction;

import app.picking.Ray;

/** Hit tests of the scene objects against a picking ray. */
public final class HitTest {

    private HitTest() {
    }

    /** Where the ray meets an object: the distance from the ray's origin, or {@link #NONE}. */
    public static class Result extends Ray.Intersection {
        /** The ray misses the object. */
        public static final Result NONE = new Result(Float.POSITIVE_INFINITY);

        public Result(float distance) {
            super(distance);
        }
    }
}
