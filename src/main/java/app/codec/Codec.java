package app.codec;

import json.JsonObject;
import json.JsonValue;

/** Reads the fields of the app's JSON asset files (expressions, shapes) of one format version. */
public class Codec {
    public final int version;

    public Codec(int version) {
        this.version = version;
    }

    /** The asset's name, or null when the file gives none. */
    public String readName(JsonObject json) {
        final JsonValue name = json.get("name");
        return name != null ? name.asString() : null;
    }

    /** The shape's outline, as path text ("M x y L x y ... Z"); the file must give one. */
    public String readGeometry(JsonObject json) {
        final JsonValue geometry = json.get("geometry");
        if (geometry == null) {
            throw new IllegalArgumentException("No geometry in the shape file (version " + version + ")");
        }
        return geometry.asString();
    }

    /** The asset's content, or null when the file gives none. */
    public JsonValue readContent(JsonObject json) {
        return json.get("content");
    }

    /** The asset's settings, or null when the file gives none. */
    public JsonObject readSettings(JsonObject json) {
        final JsonValue settings = json.get("settings");
        return settings != null ? settings.asObject() : null;
    }
}
