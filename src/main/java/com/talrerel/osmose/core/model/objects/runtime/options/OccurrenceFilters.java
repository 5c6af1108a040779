package com.talrerel.osmose.core.model.objects.runtime.options;

import app.function.Func3;

import java.util.Set;

/**
 * Filters of theme items for string fields with inclusion or exclusion: (items, values to keep
 * or null, values to drop or null) to the occurrences left.
 */
final class OccurrenceFilters {

    /** The families of the parent's accessories, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> PARENT_ACCESSORY_FAMILIES =
            ThemeItems::families;

    /** The families of the linked furniture's shades, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> STRUCTURE_SHADE_FAMILIES =
            ThemeItems::families;

    /** The families of all shades of the configuration, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> ALL_SHADE_FAMILIES =
            ThemeItems::families;

    /** The families of the module's shades, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> MODULE_SHADE_FAMILIES =
            ThemeItems::families;

    /** The categories of all shades of the configuration, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> ALL_SHADE_CATEGORIES =
            ThemeItems::categories;

    /** The categories of the module's accessories, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> MODULE_ACCESSORY_CATEGORIES =
            ThemeItems::categories;

    /** The raw references of the parent's shades, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> PARENT_SHADE_REFERENCES =
            ThemeItems::rawReferences;

    /** The raw references of this optionable as an accessory, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> ACCESSORY_REFERENCES =
            ThemeItems::rawReferences;

    /** The raw references of the module's shades, filtered. */
    static final Func3<ThemeItems, Set<String>, Set<String>, OccurencesOfList> MODULE_SHADE_REFERENCES =
            ThemeItems::rawReferences;

    private OccurrenceFilters() {
    }
}
