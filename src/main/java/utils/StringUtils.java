package utils;

import android.content.Context;
import app.text.normalize.CommonUtils;
import java.util.List;
import java.util.Locale;

/** String helpers for labels and raw option values. */
public final class StringUtils {

    private StringUtils() {
    }

    /** Adds to out every segment of text between separators, empty ones included: ":b" gives "" and "b". */
    public static void splitInto(List<String> out, String text, char separator) {
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            out.add(text.substring(start, index));
            start = index + 1;
        }
        out.add(text.substring(start));
    }

    /** Title-cases the first char in the default locale and leaves the rest untouched. */
    public static String capitalize(String text) {
        if (text.isEmpty() || !Character.isLowerCase(text.charAt(0))) {
            return text;
        }
        char first = text.charAt(0);
        String head = String.valueOf(first).toUpperCase(Locale.getDefault());
        if (head.length() > 1) {
            // A first char whose upper case is several chars keeps only the first one upper.
            if (first != '\u0149') {
                head = head.charAt(0) + head.substring(1).toLowerCase(Locale.ROOT);
            }
        } else if (head.equals(String.valueOf(first).toUpperCase(Locale.ROOT))) {
            head = String.valueOf(Character.toTitleCase(first));
        }
        return head + text.substring(1);
    }

    /** A label: capitalized, then followed by the language's colon unless blank ("name" gives "Name :" in French). */
    public static String normalizeName(String text) {
        String label = capitalize(text);
        return label.trim().isEmpty() ? label : label + CommonUtils.defaultText;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
