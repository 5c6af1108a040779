/*
 * Keeps the file type strings known to the server as constants and checks input against them,
 * instead of using an enum. A static block fills two sets: all known values, and the subset of
 * model-related types. The lookup methods read only those sets, and safeFromValue turns null into
 * the empty string and lowercases it before the strict check.
 */
package com.talrerel.osmose.core.model.enums.documents;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * <pre>
 * The possible types of files available on the database. In opposition to {@link FileableType},
 * these type are different in nature (model, texture, photo, etc.)
 * </pre>
 */
public final class FileType {
    public static final String ANCHOR = "anchor";
    public static final String BIN = "bin";
    public static final String MARKERSET_DAT = "datfile";
    public static final String MARKSET_XML = "xmlfile";
    public static final String MODEL = "model";
    public static final String PARAM = "param";
    public static final String PHOTO = "photo";
    public static final String PROJECT = "project";
    public static final String TEXTURE = "texture";
    public static final String TTF = "ttf";
    public static final String VIDEO = "videofile";
    private static final Set<String> VALUES;
    private static final Set<String> MODELS_FILE_TYPES;

    static {
        final String[] values = {
                ANCHOR,
                BIN,
                MARKERSET_DAT,
                MARKSET_XML,
                MODEL,
                PARAM,
                PHOTO,
                PROJECT,
                TEXTURE,
                TTF,
                VIDEO
        };
        // The expected size matches the eleven constants, so the set is sized for them from the
        // start.
        final HashSet<String> valueSet = Sets.newHashSetWithExpectedSize(11);
        Collections.addAll(valueSet, values);
        VALUES = valueSet;
        // The model file types are anchor, bin, model, param and texture; photo, project, ttf,
        // video and the two marker set files are known, but they are not model types.
        final String[] modelValues = {ANCHOR, BIN, MODEL, PARAM, TEXTURE};
        final HashSet<String> modelSet = Sets.newHashSetWithExpectedSize(5);
        Collections.addAll(modelSet, modelValues);
        MODELS_FILE_TYPES = modelSet;
    }

    private FileType() {
        // Private constructor of utility class.
    }

    /**
     * Returns its argument unchanged once checked; matching is exact and case-sensitive, so
     * "Photo", null or "" throws IllegalArgumentException.
     */
    public static String fromValue(final String value) {
        if (!VALUES.contains(value)) {
            throw new IllegalArgumentException("Unrecognized file type : " + value);
        }
        return value;
    }

    /**
     * Unlike fromValue, this does no lowercasing and never throws: "Model" returns false, and so
     * does null.
     */
    public static boolean isModelFileType(final String serverValue) {
        return MODELS_FILE_TYPES.contains(serverValue);
    }

    public static Collection<String> modelsFileTypes() {
        return FileType.MODELS_FILE_TYPES;
    }

    public static String safeFromValue(String serverValue) {
        serverValue = serverValue == null ? "" : serverValue;
        serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        return FileType.fromValue(serverValue);
    }
}
