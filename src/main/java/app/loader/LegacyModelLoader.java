/*
 * Reads the required version pair from a JSON model, uses it to choose the old or new binary
 * format on the task's BinaryData, and fills a Scene with the materials that MaterialLoader
 * parses.
 */
package app.loader;

import app.asset2.MaterialLoader;
import collection.ArrayList2;
import json.Expressions;
import json.JsonArray;
import json.JsonObject;
import params.BinaryData;
import scene.Scene;
import task.AssetLoadTask;

/** Loads only the materials of a JSON model file. */
public class LegacyModelLoader extends Errors {

  public LegacyModelLoader(ModelDecoder.ModelLoaderFactory loader) {
    super(loader);
  }

  @Override
  public Object load(AssetLoadTask task) {
    JsonObject json = Expressions.parse((String) task.content).asObject();
    JsonArray version = json.get("version").asArray();
    Scene model = new Scene(task);
    model.majorVersion = version.get(0).asInt();
    model.minorVersion = version.get(1).asInt();
    BinaryData mcReader = (BinaryData) task.params;
    // Only a getVersion() of 1 selects the old format and 20 or more the new one; any other value
    // throws IllegalArgumentException.
    if (model.getVersion() == 1) {
      mcReader.newFormat = false;
    } else if (model.getVersion() >= 20) {
      mcReader.newFormat = true;
    } else {
      throw new IllegalArgumentException("Model version not supported");
    }

    MaterialLoader modelReader =
        new MaterialLoader();
    ArrayList2 loadedMaterials =
        modelReader.parseMaterials(json, mcReader);
    model.materials.addAll(loadedMaterials);
    return model;
  }
}
