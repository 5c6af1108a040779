package com.talrerel.osmose.core.model.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Each constant holds the string the server uses for that order; the two descending ones are
 * serialized as "_desc" even though the constant names end in "_DSC".
 */
public enum SortingOrder {
    DEFAULT("default"),
    POSITION("position"),
    FAMILY_ASC("family_asc"),
    FAMILY_DSC("family_desc"),
    NAME_ASC("name_asc"),
    NAME_DSC("name_desc"),
    PRICE_ASC("price_asc"),
    PRICE_DSC("price_desc");

    // region Fields

    private final String serverValue;

    // endregion Fields

    SortingOrder(@NonNull String serverValue) {
        this.serverValue = serverValue;
    }

    // region Methods

    /**
     * @param serverValue The server value.
     * @return The client value.
     * @throws IllegalArgumentException Iff the value is not recognized.
     */
    @NonNull
    public static SortingOrder fromValue(@NonNull String serverValue) {
        for (SortingOrder sortingOrder : SortingOrder.values()) {
            // Matching is exact and case-sensitive; only safeFromValue lower-cases its input
            // first.
            if (sortingOrder.serverValue.equals(serverValue)) {
                return sortingOrder;
            }
        }
        throw new IllegalArgumentException("Unrecognized sorting order : " + serverValue);
    }

    /**
     * A non-throwing version of {@link #fromValue(String)}
     *
     * @param serverValue The server value.
     * @return The client value.
     */
    @NonNull
    public static SortingOrder safeFromValue(@Nullable String serverValue) {
        if (serverValue == null) {
            serverValue = "";
        }
        // Lower-casing with a fixed locale keeps the result independent of the device locale,
        // since all server values are lower case ASCII.
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        try {
            return fromValue(serverValue);
        } catch (IllegalArgumentException ignore) {
            // Any unknown value, including null or an empty string, falls back to NAME_DSC rather
            // than DEFAULT.
            return NAME_DSC;
        }
    }

    @NonNull
    public String serverValue() {
        return serverValue;
    }

    // endregion Methods

}
