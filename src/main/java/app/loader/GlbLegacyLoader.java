/*
 * Builds a Scene holding only materials from a GLB buffer. readGlbChunks splits the chunks, the
 * version pair comes from the renderer version array under asset.extra (0.0 when extra is absent),
 * and the major version is passed to GltfMaterialLoader.
 */
package app.loader;

import app.asset2.GltfMaterialLoader;
import collection.ArrayList2;
import json.JsonArray;
import json.JsonObject;
import materials.Material2;
import params.ResourceContext;
import scene.Scene;
import task.AssetLoadTask;

/** Loads only the materials of a GLB model file. */
public class GlbLegacyLoader extends GlbBaseLoader {

  public GlbLegacyLoader(ModelDecoder.ModelLoaderFactory loader) {
    super(loader);
  }

  @Override
  public Object load(AssetLoadTask task) {
    Scene model = new Scene(task);
    JsonObject json = readGlbChunks(task);
    // The JSON chunk must contain an asset object.
    JsonObject assetObj = json.get("asset").asObject();
    JsonObject extra = assetObj.get("extra") != null ? assetObj.get("extra").asObject() : null;
    JsonArray version = extra != null ? extra.get("Talrerel Renderer Version").asArray() : null;
    GltfMaterialLoader materialLoader = new GltfMaterialLoader();
    model.majorVersion = version != null ? version.get(0).asInt() : 0;
    model.minorVersion = version != null ? version.get(1).asInt() : 0;
    ArrayList2<Material2> materials =
        materialLoader.parseMaterials(json, (ResourceContext) task.params, model.majorVersion);
    model.materials.addAll(materials);
    return model;
  }
}
