/*
 * Validates the names of database object types that files can be attached to, kept as string
 * constants in a class that cannot be instantiated. A static block copies all twenty-three
 * constants into one set, and fromValue accepts a string only when that set holds it exactly.
 * safeFromValue maps null to the empty string and lowercases with the English locale before that
 * check, so mixed-case server values pass but unknown ones still throw.
 */
package com.talrerel.osmose.core.model.enums.documents;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * <pre>
 * The possible types of files available on the database. In opposition to {@link FileType}, these type are concrete
 * objects type of the database.
 * </pre>
 */
public final class FileableType {
    /**
     * This value and the one for FILEABLE_TYPE_ASSEMBLY_THEME contain a "::" separator, and both
     * are matched as whole strings, never split.
     */
    public static final String FILEABLE_TYPE_ACCESSORIZATION_LOCATION = "accessorization::location";
    public static final String FILEABLE_TYPE_ACCESSORY = "accessory";
    public static final String FILEABLE_TYPE_ACCESSORY_CATEGORY = "accessorycategory";
    /**
     * Its value is "accessorization::theme", which differs from the plain "theme" of
     * FILEABLE_TYPE_THEME, so the two count as separate types.
     */
    public static final String FILEABLE_TYPE_ASSEMBLY_THEME = "accessorization::theme";
    public static final String FILEABLE_TYPE_CATALOG = "catalog";
    public static final String FILEABLE_TYPE_CATEGORY = "category";
    public static final String FILEABLE_TYPE_COLLECTION = "collection";
    public static final String FILEABLE_TYPE_FURNITURE = "furniture";
    public static final String FILEABLE_TYPE_HOMEPAGE = "homepage";
    public static final String FILEABLE_TYPE_HOMEPAGE_SHORTCUTS = "shortcut";
    public static final String FILEABLE_TYPE_MARKERSET = "markerset";
    public static final String FILEABLE_TYPE_PHOTO_VERSION = "photoversion";
    public static final String FILEABLE_TYPE_POINT_OF_INFORMATION = "pointofinformation";
    public static final String FILEABLE_TYPE_PREDEFINED_PROJECT = "predefinedproject";
    public static final String FILEABLE_TYPE_SERVER_CAPTURE = "capture";
    public static final String FILEABLE_TYPE_SHADE = "shade";
    public static final String FILEABLE_TYPE_SHADE_CATEGORY = "shadecategory";
    public static final String FILEABLE_TYPE_STRUCTURE = "structure";
    public static final String FILEABLE_TYPE_THEME = "theme";
    public static final String FILEABLE_TYPE_TREND = "trend";
    public static final String FILEABLE_TYPE_VIDEO = "video";
    public static final String FILEABLE_TYPE_VIDEO_VERSION = "videoversion";
    public static final String FILEABLE_TYPE_ZONE = "zone";
    private static final Set<String> VALUES;

    static {
        // A constant is accepted only if it is listed in this array; adding a constant without
        // listing it here makes fromValue reject its value.
        final String[] values = {FILEABLE_TYPE_ACCESSORY, FILEABLE_TYPE_ACCESSORY_CATEGORY, FILEABLE_TYPE_ACCESSORIZATION_LOCATION, FILEABLE_TYPE_ASSEMBLY_THEME, FILEABLE_TYPE_CATALOG, FILEABLE_TYPE_CATEGORY, FILEABLE_TYPE_COLLECTION, FILEABLE_TYPE_FURNITURE, FILEABLE_TYPE_HOMEPAGE, FILEABLE_TYPE_HOMEPAGE_SHORTCUTS, FILEABLE_TYPE_MARKERSET, FILEABLE_TYPE_PHOTO_VERSION, FILEABLE_TYPE_POINT_OF_INFORMATION, FILEABLE_TYPE_PREDEFINED_PROJECT, FILEABLE_TYPE_SERVER_CAPTURE, FILEABLE_TYPE_SHADE, FILEABLE_TYPE_SHADE_CATEGORY, FILEABLE_TYPE_STRUCTURE, FILEABLE_TYPE_THEME, FILEABLE_TYPE_TREND, FILEABLE_TYPE_VIDEO, FILEABLE_TYPE_VIDEO_VERSION, FILEABLE_TYPE_ZONE};
        // Sized for the twenty-three entries of the array.
        final HashSet<String> valueSet = Sets.newHashSetWithExpectedSize(23);
        Collections.addAll(valueSet, values);
        VALUES = valueSet;
    }

    private FileableType() {
        // Private constructor of utility class.
    }

    /**
     * Exact, case-sensitive lookup that returns its argument unchanged; "Furniture" throws here
     * but passes through safeFromValue.
     */
    public static String fromValue(final String value) {
        if (!VALUES.contains(value)) {
            throw new IllegalArgumentException("Unrecognized fileable type : " + value);
        }
        return value;
    }

    /**
     * Trace: null becomes "", which no constant equals, so it throws IllegalArgumentException;
     * "Accessorization::Location" lowercases to a known value and is returned in lowercase.
     */
    public static String safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        return FileableType.fromValue(serverValue);
    }
}
