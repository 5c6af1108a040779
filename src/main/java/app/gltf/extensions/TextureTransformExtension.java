/*
 * Copies a KHR_texture_transform block from a material's JSON onto a MaterialDef in
 * applyTextureInfo: the scale and offset pairs, and texCoord. Finding the block zeroes the
 * definition's dpi first, so an earlier dpi value never survives alongside a transform.
 */
package app.gltf.extensions;

import app.asset2.GltfMaterialLoader;
import app.loader.NodeValues;
import app.util.MiscUtils;
import materials.Material2;
import gltf.MaterialDef;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import collection.ArrayList2;

public class TextureTransformExtension implements GltfExtension {
    @Override
    public void applyTextureInfo(JsonObject matJson, MaterialDef baseMat) {
        JsonValue extensions = matJson.get("extensions");

        if (extensions != null) {
            JsonValue textureTransform = extensions.asObject().get("KHR_texture_transform");
            if (textureTransform != null && textureTransform instanceof JsonObject) {
                JsonObject textureTransformObject = textureTransform.asObject();
                MiscUtils.logDebug("WARNING : The usage of the Texture Transform extension overwrite the dpi extra");
                baseMat.dpi = 0;
                JsonValue scale = textureTransformObject.get("scale");
                if (scale != null && scale instanceof JsonArray) {
                    // Index 0 goes to x and index 1 to y; for example, "scale": [2, 0.5] sets
                    // scale.x = 2 and scale.y = 0.5. The pair is skipped when the value is not an
                    // array.
                    baseMat.scale.x = NodeValues.getFloatAt(scale, 0);
                    baseMat.scale.y = NodeValues.getFloatAt(scale, 1);
                }
                JsonValue offset = textureTransformObject.get("offset");
                if (offset != null && offset instanceof JsonArray) {
                    baseMat.offset.x = NodeValues.getFloatAt(offset, 0);
                    baseMat.offset.y = NodeValues.getFloatAt(offset, 1);
                }
                JsonValue rotation = textureTransformObject.get("rotation");
                // A rotation entry only logs a debug warning and changes nothing on the
                // definition.
                if (rotation != null) {
                    MiscUtils.logDebug("WARNING : Texture rotation is not yet supported");
                }

                // Without a texCoord entry the definition keeps the index it already had.
                int texCoord = baseMat.texCoord;
                JsonValue coord = textureTransformObject.get("texCoord");
                baseMat.texCoord = (coord != null ? coord.asInt() : texCoord);
            }
        }
    }

    @Override
    public void loadTextures(JsonObject matJson, ArrayList2<MaterialDef> materials, GltfMaterialLoader loader, Material2 baseMat) {

    }

    @Override
    public String getExtensionName() {
        return "KHR_texture_transform";
    }

    @Override
    public void applyDefaults(JsonObject matJson, MaterialDef baseMat) {

    }
}
