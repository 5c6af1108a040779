/*
 * Turns a server orientation string into the side an accessory takes, and falls back to a second
 * string before settling on UNKNOWN.
 */
package com.talrerel.osmose.core.model.enums.assembly;

import java.util.Locale;

/**
 * In which direction places itself an accessory according to a furniture.
 */
public enum LocationOrientation {
    BACK("back"),
    BOTTOM("bottom"),
    FRONT("front"),
    LEFT("left"),
    RIGHT("right"),
    START("start"),
    TOP("top"),
    /**
     * The empty server value lets fromValue("") return UNKNOWN straight from the loop.
     */
    UNKNOWN("");

    public final String serverValue;

    LocationOrientation(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parses a LocationOrientation from server strings.
     */
    public static LocationOrientation fromValue(final String serverValue, final String oldString) {
        for (final LocationOrientation value : LocationOrientation.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        // Reached when serverValue matches no constant, which includes null and any case mismatch;
        // for example oldString "Leg_Start" still gives START, and anything else gives UNKNOWN.
        if (oldString != null && oldString.toLowerCase(Locale.ENGLISH).contains("start")) {
            return START;
        } else {
            return UNKNOWN;
        }
    }
}
