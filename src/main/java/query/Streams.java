package query;

import java.util.Comparator;

/** Reductions of iterables: smallest and largest float, smallest element by a comparator. */
public final class Streams {

    private Streams() {
    }

    /** The smallest of the floats; positive infinity when there are none. */
    public static float min(Iterable<Float> values) {
        float result = Float.POSITIVE_INFINITY;
        for (Float value : values) {
            result = Math.min(result, value);
        }
        return result;
    }

    /** The largest of the floats; negative infinity when there are none. */
    public static float max(Iterable<Float> values) {
        float result = Float.NEGATIVE_INFINITY;
        for (Float value : values) {
            result = Math.max(result, value);
        }
        return result;
    }

    /** The first smallest element by comparator, or null when there are none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object minBy(Iterable values, Comparator comparator) {
        Object result = null;
        boolean first = true;
        for (Object value : values) {
            if (first || comparator.compare(value, result) < 0) {
                result = value;
                first = false;
            }
        }
        return result;
    }
}
