/*
 * Parses the server's female or male location strings into constants, and fromValue throws
 * IllegalArgumentException on anything else.
 */
package com.talrerel.osmose.core.model.enums.assembly;

import java.util.Locale;

public enum LocationType {
    FEMALE("female"),
    MALE("male");
    private final String serverValue;

    LocationType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    public static LocationType fromValue(final String serverValue) {
        for (final LocationType value : LocationType.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized location type : " + serverValue);
    }

    /**
     * Lenient only about case: "MALE" gives MALE, but null becomes "", which matches neither
     * constant, so IllegalArgumentException is still thrown.
     */
    public static LocationType safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        return LocationType.fromValue(serverValue);
    }

    public String serverValue() {
        return serverValue;
    }
}
