/*
 * Answers getExtensionName with the KHR_draco_mesh_compression key, so a loader holding it can
 * recognise that extension while materials, textures and defaults stay as they were.
 */
package app.gltf.extensions;

import app.asset2.GltfMaterialLoader;
import materials.Material2;
import gltf.MaterialDef;
import json.JsonObject;
import collection.ArrayList2;

/**
 * Declares the extension name only; all hooks do nothing.
 */
public class DracoExtension implements GltfExtension {
    @Override
    public void applyTextureInfo(JsonObject matJson, MaterialDef baseMat) {

    }

    @Override
    public void loadTextures(JsonObject matJson, ArrayList2<MaterialDef> materials, GltfMaterialLoader loader, Material2 baseMat) {
    }

    @Override
    public String getExtensionName() {
        return "KHR_draco_mesh_compression";
    }

    @Override
    public void applyDefaults(JsonObject matJson, MaterialDef baseMat) {

    }
}
