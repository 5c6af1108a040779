/*
 * Reads one float component at index c from a JSON array.
 */
package app.asset2;

import json.JsonArray;

public final class ArrayColorParser {
    public static Float readComponent(JsonArray colorArray, int c) {
        return colorArray.values.get(c).asFloat();
    }
}
