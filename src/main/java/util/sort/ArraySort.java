package util.sort;

import java.util.Arrays;
import java.util.Comparator;

/** Sorts of the backing arrays of the app's lists. */
public final class ArraySort {

    private ArraySort() {
    }

    /** Sorts the first size items by comparator (a stable sort). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(Object[] items, int size, Comparator comparator) {
        Arrays.sort(items, 0, size, comparator);
    }
}
