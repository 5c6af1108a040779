/*
 * Reads the INN_material_atlas_V1 block of a glTF material's JSON and turns it into two Material2
 * properties: the loaded atlas texture and the number of materials the atlas holds. The block is
 * acted on only when "extensions" is an object and the block has an object-valued "atlasTexture";
 * otherwise the material is left untouched.
 */
package app.gltf.extensions;

import app.asset2.GltfMaterialLoader;
import app.gfx.ColorValue;
import materials.Material2;
import materials.MaterialUsage;
import gltf.MaterialDef;
import json.JsonObject;
import json.JsonValue;
import collection.ArrayList2;

public class AtlasExtension implements GltfExtension {
    @Override
    public void loadTextures(JsonObject matJson, ArrayList2<MaterialDef> materials, GltfMaterialLoader loader, Material2 baseMat) {
        JsonValue tempExtensions = matJson.get("extensions");
        if (tempExtensions != null && tempExtensions instanceof JsonObject) {
            JsonObject extensions = tempExtensions.asObject();
            // Must match the literal returned by getExtensionName.
            JsonValue atlasExtensions = extensions.get("INN_material_atlas_V1");
            JsonObject matAtlasExtension = atlasExtensions != null ? atlasExtensions.asObject() : null;
            if (matAtlasExtension != null) {
                JsonValue atlasTextureValue = matAtlasExtension.get("atlasTexture");
                if (atlasTextureValue != null && atlasTextureValue instanceof JsonObject) {
                    JsonObject atlasTextureObject = atlasTextureValue.asObject();
                    Material2.FieldEntry textureEntry = new Material2.FieldEntry(loader.loadTexture(atlasTextureObject,
                            materials));
                    baseMat.properties.put(MaterialUsage.ATLAS_TEXTURE_USAGE, textureEntry);
                    JsonValue nbMaterial = matAtlasExtension.get("nbMaterial");
                    // A missing nbMaterial counts as 1, so a material that gets an atlas texture
                    // also gets a count property.
                    Material2.IntUsage atlasAmount = new Material2.IntUsage(nbMaterial != null ? (int) nbMaterial.asInt() : 1);
                    baseMat.properties.put(MaterialUsage.NB_ATLAS_TEXTURE_USAGE, atlasAmount);
                }
            }
        }
    }

    @Override
    public void applyTextureInfo(JsonObject matJson, MaterialDef baseMat) {

    }

    @Override
    public String getExtensionName() {
        return "INN_material_atlas_V1";
    }

    @Override
    public void applyDefaults(JsonObject matJson, MaterialDef baseMat) {
        // Applies to every material passed in, whatever its JSON says: both wrap modes become
        // mirrored repeat.
        baseMat.wrapS = baseMat.wrapT = ColorValue.TextureWrap.MIRRORED_REPEAT;
    }
}
