/*
 * Builds Material2 objects from the older JSON asset layout, one per entry of the "materials"
 * array and in that order. parseMaterials reads colors, opacity, transparency and shininess
 * directly. For each texture slot it looks up the integer-indexed entry in the root "textures"
 * array and passes it to buildTextureInfo. That override keeps the superclass's texture record but
 * points it at a byte range of the resolver's current binary, taken from the texture entry itself
 * instead of a separate images table.
 */
package app.asset2;

import json.JsonObject;
import json.JsonValue;
import materials.Material2;
import materials.MaterialUsage;
import scene.SceneSpec;
import app.params.AssetParams;
import asset.AssetResolver;
import collection.ArrayList2;
import math.Matrix32;
import color.Color4;

import static app.asset2.ColorParser.readComponent;

/**
 * Parses materials from the legacy version of the JSON asset format.
 */
public class LegacyMaterialLoader extends BaseTextureLoader {

    /**
     * Requires a JsonObject and an AssetResolver; binIndex is unused. A missing "materials" key
     * gives an empty list.
     */
    @Override
    public ArrayList2<Material2> parseMaterials(Object jsonContent, AssetParams params, int binIndex) {
        JsonObject rootJson = (JsonObject) jsonContent;
        AssetResolver assets = (AssetResolver) params;
        ArrayList2<Material2> result = new ArrayList2<>(16);
        JsonValue materialList = rootJson.get("materials");
        if (materialList != null) {
            int index = 0;
            for (JsonValue materialRaw : materialList.asArray()) {
                JsonObject materialJson = materialRaw.asObject();
                Material2 material = new Material2(Material2.MaterialType.PHONG);
                // Names come only from position: "material-0", "material-1" and so on, and any
                // name in the JSON is ignored. The increment happens before any field is parsed,
                // so the numbering does not depend on which fields are present.
                material.names.add("material-" + (index++));
                //Diffuse color
                JsonValue diffuseColor = materialJson.get("diffuseColor");
                if (diffuseColor != null)
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(readComponent(diffuseColor, 0), readComponent(diffuseColor, 1), readComponent(diffuseColor, 2), 1f)));
                JsonValue opacity = materialJson.get("opacity");
                if (opacity != null) {
                    material.properties.put(MaterialUsage.OPACITY_USAGE, new Material2.FloatProperty(opacity.asFloat()));
                }
                // An ALPHA_MASK_USAGE flag is stored on every material, false when "transparent"
                // is absent.
                boolean transparent = materialJson.get("transparent") != null ? materialJson.get("transparent").asBoolean() : false;
                material.properties.put(MaterialUsage.ALPHA_MASK_USAGE, new Material2.BooleanProperty(transparent));
                JsonValue specularColor = materialJson.get("specularColor");
                //Specular color
                if (specularColor != null)
                    material.properties.put(MaterialUsage.SPECULAR_USAGE, new Material2.ColorProperty(new Color4(readComponent(specularColor, 0), readComponent(specularColor, 1), readComponent(specularColor, 2), 1f)));
                //Shininess (from attribute map or plainly set by factor)
                JsonValue shininess = materialJson.get("shininess");
                // Shininess is skipped when "shininessInSpecMap" is true; otherwise the 0 to 255
                // range maps to 0 to 1, so 255 gives 1.0.
                if (shininess != null) {
                    JsonValue shininessInSpecMap = materialJson.get("shininessInSpecMap");
                    boolean isShininessInSpecMap = shininessInSpecMap != null && shininessInSpecMap.asBoolean();
                    if (!isShininessInSpecMap)
                        material.properties.put(MaterialUsage.SHININESS_USAGE, new Material2.FloatProperty(shininess.asFloat() / 255f));
                }
                /*Texture UV operators*/
                JsonValue uv0operator = materialJson.get("uv0Operator");
                JsonValue uv1operator = materialJson.get("uv1Operator");
                // These transforms come from the inherited readTextureTransform, read from keys
                // named "uv0Operator" and "uv1Operator".
                Matrix32 uv0operatorm = uv0operator != null ? readTextureTransform(uv0operator) : null;
                Matrix32 uv1operatorm = uv1operator != null ? readTextureTransform(uv1operator) : null;
                JsonValue diffuseMap = materialJson.get("diffuseMap");
                //Diffuse texture (overrides diffuse color)
                if (diffuseMap != null) {
                    // diffuseMap is an index into the root "textures" array; the white color
                    // stored next replaces any "diffuseColor" value.
                    final JsonObject diffuseTexture = rootJson.get("textures").asArray().get(diffuseMap.asInt()).asObject();
                    material.properties.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(diffuseTexture, rootJson, uv0operatorm, 0, assets)));
                    //Overrides diffuse color
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(1f)));
                }
                //Lightmap texture
                JsonValue lightMap = materialJson.get("lightMap");
                // The light map alone uses UV channel 1 with the uv1 transform.
                if (lightMap != null) {
                    JsonObject textureJson = rootJson.get("textures").asArray().get(lightMap.asInt()).asObject();
                    //Set the ACTUAL texture info as ambient texture
                    material.properties.put(MaterialUsage.AMBIENT_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, rootJson, uv1operatorm, 1, assets)));
                }
                //EnvMap
                JsonValue envMap = materialJson.get("refractionRatioMap");
                // The reflection texture is read from the "refractionRatioMap" key and takes no
                // transform.
                if (envMap != null) {
                    JsonObject textureJson = rootJson.get("textures").asArray().get(envMap.asInt()).asObject();
                    material.properties.put(MaterialUsage.REFLECTION_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, rootJson, null, 0, assets)));
                }
                //Normal map
                JsonValue normalMap = materialJson.get("normalMap");
                if (normalMap != null) {
                    JsonObject textureJson = rootJson.get("textures").asArray().get(normalMap.asInt()).asObject();
                    material.properties.put(MaterialUsage.NORMAL_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, rootJson, uv0operatorm, 0, assets)));
                }
                //Specular map
                JsonValue specularMap = materialJson.get("specularMap");
                if (specularMap != null) {
                    JsonObject textureJson = rootJson.get("textures").asArray().get(specularMap.asInt()).asObject();
                    material.properties.put(MaterialUsage.SPECULAR_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, rootJson, uv0operatorm, 0, assets)));
                }
                result.add(material);
            }
        }
        return result;
    }

    @Override
    public SceneSpec buildTextureInfo(JsonObject textureJson, JsonObject assetContent, Matrix32 transform, int textureUvChannel, AssetResolver extraData) {
        SceneSpec textureInfo = super.buildTextureInfo(textureJson, assetContent, transform, textureUvChannel, extraData);
        // Every texture reads from the single binary selected by extraData.binaryIndex. "offset"
        // and "size" are read without a fallback, so both keys must be present.
        textureInfo.stream = extraData.binaries[extraData.binaryIndex];
        textureInfo.dataOffset = textureJson.get("offset").asInt();
        textureInfo.length = textureJson.get("size").asInt();
        // The same string serves as key and name: offset 0 and size 500 give
        // "texture__offset:0;length:500", so textures with equal byte ranges share a key.
        textureInfo.key = textureInfo.name = "texture__offset:" + textureInfo.dataOffset + ";length:" + textureInfo.length;
        JsonValue format = textureJson.get("format");
        textureInfo.format = format != null ? format.asString() : "jpg";
        return textureInfo;
    }

}
