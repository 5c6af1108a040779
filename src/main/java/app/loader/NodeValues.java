/*
 * Reads element index of a JSON array node as a float.
 */
package app.loader;

import json.JsonValue;

public final class NodeValues {
    public static float getFloatAt(JsonValue node, int index) {
        JsonValue value = node.asArray().values.get(index);
        return value.asFloat();
    }
}
