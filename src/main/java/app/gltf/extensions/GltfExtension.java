/*
 * Defines the hooks a glTF material extension implements: loading textures into a Material2,
 * adjusting a MaterialDef from JSON or from defaults, and naming the extension key it answers to.
 */
package app.gltf.extensions;

import app.asset2.GltfMaterialLoader;
import materials.Material2;
import gltf.MaterialDef;
import json.JsonObject;
import collection.ArrayList2;

public interface GltfExtension {

    void loadTextures(
            JsonObject matJson,
            ArrayList2<MaterialDef> materials,
            GltfMaterialLoader loader,
            Material2 baseMat);

    public void applyTextureInfo(JsonObject matJson, MaterialDef baseMat);

    String getExtensionName();

    public void applyDefaults(JsonObject matJson,
                              MaterialDef baseMat);
}
