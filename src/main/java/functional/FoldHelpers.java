package functional;

import java.util.Comparator;

/** The bodies of the dimension displays' folds. */
public final class FoldHelpers {

    private FoldHelpers() {
    }

    /** The sum of the float so far and value; a null value throws on unboxing. */
    public static float addFloat(float current, Float value) {
        return current + value;
    }

    /** The larger of a and b by comparator; on a tie b, the later element, wins. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object choose(Comparator comparator, Object a, Object b) {
        return comparator.compare(a, b) <= 0 ? b : a;
    }
}
