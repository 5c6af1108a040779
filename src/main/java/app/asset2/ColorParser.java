package app.asset2;

import json.JsonValue;

/**
 * Helper class that extracts color components from a JSON array value.
 */
public final class ColorParser {
    /**
     * Reads component c of a JSON array as a float. Index 0 to 2 are the red, green and blue
     * channels here; an index past the end throws.
     */
    public static Float readComponent(JsonValue colorArray, int c) {
        return colorArray.asArray().values.get(c).asFloat();
    }
}
