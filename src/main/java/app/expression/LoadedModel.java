package app.expression;

import app.data.AssetData;
import json.JsonObject;
import json.JsonValue;
import task.AssetLoadTask;

/** An expression file loaded: its content and its settings, as the file gives them. */
public class LoadedModel extends AssetData {
    public final JsonValue content;
    public final JsonObject settings;

    public LoadedModel(AssetLoadTask<?> task, JsonValue content, JsonObject settings) {
        super(task);
        this.content = content;
        this.settings = settings;
    }
}
