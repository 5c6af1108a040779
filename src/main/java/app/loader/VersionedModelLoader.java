package app.loader;

import app.asset2.JsonMaterialLoader;
import asset.AssetResolver;
import gltf.GltfSceneLoader;
import json.Expressions;
import json.JsonArray;
import json.JsonObject;
import params.BinaryData;
import scene.Scene;
import task.AssetLoadTask;

/**
 * Creates model data from a JSON model file.
 *
 * <p>The version read from the file selects how its data is read.
 */
public class VersionedModelLoader extends Errors {

  public VersionedModelLoader(ModelDecoder.GlbLoaderFactory loader) {
    super(loader);
  }

  /**
   * Read asset model from the file asset.
   */
  @Override
  public Object load(AssetLoadTask task) {
    JsonObject json = Expressions.parse((String) task.content).asObject();
    JsonArray version = json.get("version").asArray();
    Scene model = new Scene(task);
    model.majorVersion = version.get(0).asInt();
    model.minorVersion = version.get(1).asInt();
    BinaryData mcReader = (BinaryData) task.params;
    // Only 0.1 reads the old format; major 2 or above reads the new one, since minorVersion >= 0
    // holds for any minor except a negative one. Versions 1.x and 0.x other than 0.1 are rejected.
    if (model.majorVersion == 0 && model.minorVersion == 1) {
      mcReader.newFormat = false;
    } else if (model.majorVersion >= 2 && model.minorVersion >= 0) {
      mcReader.newFormat = true;
    } else {
      throw new Errors.ParseException2(VersionedModelLoader.class,
          "Model version not supported");
    }

    GltfSceneLoader modelReader =
        new GltfSceneLoader(new JsonMaterialLoader(), (AssetResolver) mcReader, json);
    modelReader.loadMaterials(model);

    return model;
  }
}
