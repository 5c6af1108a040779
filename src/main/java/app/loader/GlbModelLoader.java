package app.loader;

import app.asset2.GltfMaterialLoader;
import gltf.GltfLoader;
import json.JsonArray;
import json.JsonObject;
import params.ResourceContext;
import scene.Scene;
import task.AssetLoadTask;

/**
 * Loads model data to an asset structure.
 *
 * <p>The model loading process itself is handled by {@link GltfLoader}, this class
 * only reads the GLB chunks and the renderer version.
 */
public class GlbModelLoader extends GlbBaseLoader {

  public GlbModelLoader(ModelDecoder.GlbLoaderFactory loader) {
    super(loader);
  }

  @Override
  public Object load(AssetLoadTask task) {
    Scene model = new Scene(task);
    JsonObject json = readGlbChunks(task);
    JsonObject assetObj = json.get("asset").asObject();
    // The "extra" object is optional; with none, the version falls back to 0.0.
    JsonObject extra = assetObj.get("extra") != null ? assetObj.get("extra").asObject() : null;
    // With "extra" present, the version key is required.
    JsonArray version = extra != null ? extra.get("Talrerel Renderer Version").asArray() : null;
    {
      GltfMaterialLoader materialLoader = new GltfMaterialLoader();
      model.majorVersion = version != null ? version.get(0).asInt() : 0;
      model.minorVersion = version != null ? version.get(1).asInt() : 0;
      GltfLoader reader = new GltfLoader(materialLoader, (ResourceContext) task.params,
          json);
      reader.loadModel(model);
    }
    return model;
  }
}
