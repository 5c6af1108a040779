/*
 * Static helpers for combining hashes, comparing and equating values that may be null, feeding a
 * list to a callback in batches, capitalizing, and building timestamped file names. The
 * combineHash methods fold one value into a running hash by multiplying it by 31 and adding the
 * value's hash; Pair.hashCode uses this. Timestamped names all go through the one shared
 * FILE_DATE_FORMAT instance.
 */
package app.text.normalize;

import app.function.Action1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility functions, not specific to a particular project.
 */
public final class CommonUtils {
    public static String defaultText = "";
    // Note: SimpleDateFormat is NOT thread safe!
    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());

    /**
     * A null object adds 0: starting from 0 with hashes 2 then 3 gives 2, then 2*31+3 = 65.
     */
    public static int combineHash(int result, Object object) {
        return result * 31 + ((object == null) ? 0 : object.hashCode());
    }

    /**
     * The running value is a long, so it wraps at 64 bits rather than 32; the object's hash is
     * still an int.
     */
    public static long combineHashLong(long result, Object object) { return result * 31 + ((object == null) ? 0 : object.hashCode()); }

    /**
     * Int hash combined with the hash of a long value, as {@link Long#hashCode(long)} gives it.
     */
    public static int combineHashLong(int result, long value) {
        return result * 31 + Long.hashCode(value);
    }

    /**
     * True when both are null or hold the same value.
     */
    public static boolean equalsLong(Long a, Long b) {
        return equalsNullable(a, b);
    }

    /**
     * The same buffer is cleared and refilled for each batch, so the block must copy it if it
     * keeps the batch. With five items and batchSize 2, the block sees [a,b], then [c,d], then
     * [e].
     */
    public static <T> void partition(List<T> list, int batchSize, Action1<List<T>> block) {
        final List<T> buf = new ArrayList<>(batchSize);
        int i = 0;
        while (!list.isEmpty() && i < list.size()) {
            buf.clear();
            for (int count = 0; count < batchSize && i < list.size(); i++, count++)
                buf.add(list.get(i));
            block.call(buf);
        }
    }

    /**
     * Only a lowercase first character is upper-cased, using the default locale; "abc" becomes
     * "Abc" and "Abc" or "1bc" come back unchanged.
     */
    public static String capitalize(String str) {
        if (str == null) {
            return str;
        }
        if (str.isEmpty()) {
            return str;
        }
        if (Character.isLowerCase(str.charAt(0))) {
            return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
        } else {
            return str;
        }
    }

    public static int compareValues(int a, int b) {
        return Integer.compare(a, b);
    }

    /**
     * A null value sorts before any non-null value.
     */
    public static <T> int compareNullable(Comparable<T> a, T b) {
        if (a != null) {
            if (b != null) {
                return a.compareTo(b);
            } else {
                return 1;
            }
        } else {
            if (b != null) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Unlike compareNullable, a null string sorts after any non-null string.
     */
    public static <T> int compareStrings(String a, String b) {
        if (a != null) {
            if (b != null) {
                return a.compareTo(b);
            } else {
                return -1;
            }
        } else {
            if (b != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public static boolean equalsNullable(Object a, Object b) {
        if (a == null) {
            if (b != null) {
                return false;
            }
        } else if (!a.equals(b)) {
            return false;
        }
        return true;
    }

    /**
     * A null collection on either side gives false.
     */
    public static <T> boolean containsAny(Collection<T> a, Collection<T> b) {
        if (a != null && b != null) {
            for (T t : a) {
                if (b.contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String createJpgFileName() {
        return createTimestampFileName(".jpg");
    }

    /**
     * The nanosecond counter is appended after the formatted time, so two names made within the
     * same millisecond still differ.
     */
    public static String createTimestampFileName(String extension) {
        return FILE_DATE_FORMAT.format(new Date()) + System.nanoTime() + extension;
    }

    public static String[] toStringArray(Collection<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
