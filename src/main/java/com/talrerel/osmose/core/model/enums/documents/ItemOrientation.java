/*
 * Checks orientation strings against the two known values, landscape and portrait, which are held
 * in a set built once in the static block and returned as plain strings.
 */
package com.talrerel.osmose.core.model.enums.documents;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class ItemOrientation {
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    private static final Set<String> VALUES;

    static {
        final String[] values = {LANDSCAPE, PORTRAIT};
        final HashSet<String> valueSet = Sets.newHashSetWithExpectedSize(2);
        Collections.addAll(valueSet, values);
        VALUES = valueSet;
    }

    private ItemOrientation() {
        // Private constructor of utility class.
    }

    /**
     * Case-sensitive, and it returns its argument; "Portrait" or null throws here.
     */
    public static String fromValue(final String value) {
        if (!VALUES.contains(value)) {
            throw new IllegalArgumentException("Unrecognized item orientation : " + value);
        }
        return value;
    }

    /**
     * Because it lowercases first, "PORTRAIT" is accepted and returned as "portrait"; null becomes
     * empty and still throws IllegalArgumentException.
     */
    public static String safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        return ItemOrientation.fromValue(serverValue);
    }
}
