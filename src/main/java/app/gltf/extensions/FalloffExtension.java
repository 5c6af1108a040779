/*
 * Pulls the "falloffTexture" object from a material's INN_falloff extension, loads it through the
 * GltfMaterialLoader and stores the result on the Material2 under the falloff texture usage. Each
 * level, from "extensions" through the INN_falloff block to the texture entry, must be a JSON
 * object, or nothing is written; the other hooks leave the material unchanged.
 */
package app.gltf.extensions;

import app.asset2.GltfMaterialLoader;
import materials.Material2;
import materials.MaterialUsage;
import gltf.MaterialDef;
import json.JsonObject;
import json.JsonValue;
import collection.ArrayList2;

public class FalloffExtension implements GltfExtension {
    @Override
    public void loadTextures(JsonObject matJson, ArrayList2<MaterialDef> materials, GltfMaterialLoader loader, Material2 baseMat) {
        JsonValue tempExtensions = matJson.get("extensions");
        if (tempExtensions != null && tempExtensions instanceof JsonObject) {
            JsonObject extensions = tempExtensions.asObject();
            JsonValue falloffExtension = extensions.get("INN_falloff");
            if (falloffExtension != null && falloffExtension instanceof JsonObject) {
                JsonObject falloffObject = falloffExtension.asObject();

                JsonValue falloffTextureValue = falloffObject.get("falloffTexture");
                if (falloffTextureValue != null && falloffTextureValue instanceof JsonObject) {
                    JsonObject falloffTextureObject = falloffTextureValue.asObject();
                    // The materials list is handed to the loader along with the texture JSON, and
                    // the entry wraps whatever loadTexture returns.
                    Material2.FieldEntry textureEntry = new Material2.FieldEntry(loader.loadTexture(falloffTextureObject,
                            materials));
                    baseMat.properties.put(MaterialUsage.FALLOFF_TEXTURE_USAGE, textureEntry);
                }
            }
        }
    }

    @Override
    public void applyTextureInfo(JsonObject matJson, MaterialDef baseMat) {

    }

    @Override
    public String getExtensionName() {
        return "INN_falloff";
    }

    @Override
    public void applyDefaults(JsonObject matJson, MaterialDef baseMat) {

    }
}
