package com.talrerel.osmose.core.model.objects.runtime.options;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The context an option applies in: the variant, the shade references, and the values of the
 * catalog's number and string slots that a configuration must match for the option to be chosen.
 */
public final class OptionParams implements Serializable, Comparable<OptionParams> {
    /** The number slots a catalog may configure. */
    private static final int[] NUMBER_INDEXES = {1, 2, 3, 4, 5};
    /**
     * The string slots: the catalog's five, and the built-in ones at negative positions.
     */
    private static final int[] STRING_INDEXES = {-3, -2, -1, 1, 2, 3, 4, 5};
    /** Separator of the entries of a list value, e.g. "zone1:oak,zone2:oak". */
    private static final String LIST_SEPARATOR = ",";

    public final long id;
    /** Reference of the variant the option is restricted to; null for every variant. */
    public final String variant;
    /** Raw shade references filter; null for no filter. */
    public final String shadeReferences;
    public final OccurencesOfList shadeReferencesAsList;
    /** True when the option is only valid between two dates. */
    public final boolean hasValidityDates;

    private final Map<Integer, Double> numberValues;
    private final Map<Integer, String> stringValues;
    private final Map<Integer, OccurencesOfList> stringLists = new HashMap<>();

    public OptionParams(final long id) {
        this(id, null, null, false, Collections.emptyMap(), Collections.emptyMap());
    }

    public OptionParams(
            final long id,
            final String variant,
            final String shadeReferences,
            final boolean hasValidityDates,
            final Map<Integer, Double> numberValues,
            final Map<Integer, String> stringValues) {
        this.id = id;
        this.variant = variant;
        this.shadeReferences = shadeReferences;
        this.shadeReferencesAsList = shadeReferences == null ? null : asList(shadeReferences);
        this.hasValidityDates = hasValidityDates;
        this.numberValues = new HashMap<>(numberValues);
        this.stringValues = new HashMap<>(stringValues);
        for (final Map.Entry<Integer, String> entry : this.stringValues.entrySet()) {
            if (entry.getValue() != null) {
                stringLists.put(entry.getKey(), asList(entry.getValue()));
            }
        }
    }

    public static int[] numberIndexes() {
        return NUMBER_INDEXES;
    }

    public static int[] stringIndexes() {
        return STRING_INDEXES;
    }

    /** Null when the slot is not set for this option. */
    public Double numberValue(final int index) {
        return numberValues.get(index);
    }

    /** Null when the slot is not set for this option. */
    public String stringValue(final int index) {
        return stringValues.get(index);
    }

    /** The slot read as a list, each repeated entry counted; null when the slot is not set. */
    public OccurencesOfList stringValueAsList(final int index) {
        return stringLists.get(index);
    }

    /** Splits on commas, trimming blanks; "a,b,a" counts a twice. */
    private static OccurencesOfList asList(final String raw) {
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (final String entry : raw.split(LIST_SEPARATOR)) {
            final String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                final Integer count = counts.get(trimmed);
                counts.put(trimmed, count == null ? 1 : count + 1);
            }
        }
        return OccurencesOfList.fromCandidate(counts);
    }

    /** How many filters are set; a more specific context is preferred. */
    private int filterCount() {
        int count = 0;
        if (variant != null) count++;
        if (shadeReferences != null) count++;
        for (final Double value : numberValues.values()) {
            if (value != null) count++;
        }
        for (final String value : stringValues.values()) {
            if (value != null) count++;
        }
        return count;
    }

    /**
     * The params with more filters set come first, then by id.
     */
    @Override
    public int compareTo(final OptionParams other) {
        final int specific = Integer.compare(other.filterCount(), filterCount());
        if (specific != 0) {
            return specific;
        }
        return Long.compare(id, other.id);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final OptionParams that = (OptionParams) o;
        return id == that.id
                && hasValidityDates == that.hasValidityDates
                && CommonUtils.equalsNullable(variant, that.variant)
                && CommonUtils.equalsNullable(shadeReferences, that.shadeReferences)
                && numberValues.equals(that.numberValues)
                && stringValues.equals(that.stringValues);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = CommonUtils.combineHash(hash, id);
        hash = CommonUtils.combineHash(hash, variant);
        hash = CommonUtils.combineHash(hash, shadeReferences);
        hash = CommonUtils.combineHash(hash, numberValues);
        hash = CommonUtils.combineHash(hash, stringValues);
        return hash;
    }
}
