/*
 * Maps the internal type names to two constants and back through value(); safeFromValue turns null
 * into the empty string and lowercases before the strict lookup.
 */
package com.talrerel.osmose.core.model.enums.documents;

public enum InternalType {

    TALREREL("talrerel"),
    HOME_BY_ME("hbm");

    private final String value;

    InternalType(final String value) {
        this.value = value.toLowerCase();
    }

    public static InternalType fromValue(final String value) {
        for (final InternalType type : InternalType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unrecognized file type : " + value);
    }

    /**
     * Only case differs from fromValue: "HBM" gives HOME_BY_ME, while null or unknown names still
     * throw IllegalArgumentException.
     */
    public static InternalType safeFromValue(String value) {
        value = value == null ? "" : value;
        value = value.toLowerCase();
        return fromValue(value);
    }

    public String value() {
        return value;
    }
}
