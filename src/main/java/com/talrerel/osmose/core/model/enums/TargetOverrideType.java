package com.talrerel.osmose.core.model.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

/**
 * Describes the type of a target override.
 */
public final class TargetOverrideType {

    // region Fields

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static final String ACCESSORY = "accessory";
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static final String FURNITURE = "furniture";
    /**
     * Holds exactly the two accepted values, ACCESSORY and FURNITURE.
     */
    @NonNull
    @SuppressWarnings("ConstantConditions")
    private static final Set<String> VALUES
            = Sets.newHashSet(ACCESSORY, FURNITURE);

    // Inhibit instantiation
    private TargetOverrideType() {
    }

    // region Methods

    /**
     * @param serverValue The server value.
     * @return The client value.
     * @throws IllegalArgumentException Iff the value is not recognized.
     */
    @NonNull
    public static String fromValue(@NonNull String serverValue) {
        // The check is exact and case-sensitive, and the server value itself is returned as the
        // client value.
        if (VALUES.contains(serverValue)) {
            return serverValue;
        }
        throw new IllegalArgumentException("Unrecognized target override type : " + serverValue);
    }

    /**
     * A non-throwing version of {@link #fromValue(String)}
     *
     * @param serverValue The server value.
     * @return The client value.
     */
    @NonNull
    public static String safeFromValue(@Nullable String serverValue) {
        // A null argument becomes an empty string, which is not in VALUES, so fromValue throws.
        if (serverValue == null) {
            serverValue = "";
        }
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        // Unlike SortingOrder.safeFromValue there is no catch, so an unrecognized value still
        // throws IllegalArgumentException.
        return fromValue(serverValue);
    }

    // endregion Methods

}
