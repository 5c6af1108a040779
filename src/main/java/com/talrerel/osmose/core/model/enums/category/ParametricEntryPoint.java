/*
 * Names the parametric entry points the server can send and records for each whether it needs
 * parametric data. safeFromValue is the lenient parser: it lowercases the input and falls back to
 * NONE when the strict fromValue finds no match.
 */
package com.talrerel.osmose.core.model.enums.category;

import java.util.Locale;

public enum ParametricEntryPoint {
    NONE("parametric_none", false),
    OPTIMUM_V1("parametric_optimum_v1", true),
    OPTIMUM_OPTISSIME("parametric_optimum_optissime", true);

    private final String     serverValue;
    private final boolean needsParametricData;

    ParametricEntryPoint(final String serverValue, final boolean needsParametricData) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        this.needsParametricData = needsParametricData;
    }

    public static ParametricEntryPoint fromValue(final String serverValue) {
        for (final ParametricEntryPoint value : ParametricEntryPoint.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized measurement system : " + serverValue);
    }

    public static ParametricEntryPoint safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        // Null, empty or unknown input, such as "parametric_other", ends as NONE, whose
        // needsParametricData is false, instead of throwing.
        try {
            return ParametricEntryPoint.fromValue(serverValue);
        } catch (final IllegalArgumentException e) {
            return NONE;
        }
    }

    public boolean needsParametricData() {
        return needsParametricData;
    }

    public String serverValue() {
        return serverValue;
    }
}
