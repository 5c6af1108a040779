/*
 * Builds Material2 objects from a JSON layout where materials and textures are identified by uuid
 * strings rather than positions. parseMaterials walks the "materials" array in order, reading
 * colors, opacity, transparency and shininess. It resolves each texture slot by using its uuid as
 * a key into the root "textures" object and hands that entry to buildTextureInfo. That override
 * fills a texture's byte range, key and name from the resolver's current binary and the entry's
 * own fields.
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
 * A material content parser whose materials and textures are keyed by uuid.
 */
public class UuidMaterialLoader extends BaseTextureLoader {

    /**
     * Needs a JsonObject and an AssetResolver; binIndex is not read, and a missing "materials" key
     * gives an empty list.
     */
    @Override
    public ArrayList2<Material2> parseMaterials(Object jsonContent, AssetParams params, int binIndex) {
        JsonObject rootJson = (JsonObject) jsonContent;
        AssetResolver assets = (AssetResolver) params;
        ArrayList2<Material2> result = new ArrayList2<>(16);
        JsonValue materialList = rootJson.get("materials");
        if (materialList != null) {
            for (JsonValue materialRaw : materialList.asArray()) {
                JsonObject materialJson = materialRaw.asObject();
                Material2 material = new Material2(Material2.MaterialType.PHONG);
                // The material's uuid becomes its name; without one the name is the empty string,
                // which several such materials would then share.
                material.names.add(materialJson.get("uuid") != null ? materialJson.get("uuid").asString() : "");
                //Diffuse color
                JsonValue diffuseColor = materialJson.get("diffuseColor");
                if (diffuseColor != null) {
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(readComponent(diffuseColor, 0), readComponent(diffuseColor, 1), readComponent(diffuseColor, 2), 1f)));
                }
                JsonValue opacity = materialJson.get("opacity");
                if (opacity != null) {
                    material.properties.put(MaterialUsage.OPACITY_USAGE, new Material2.FloatProperty(opacity.asFloat()));
                }
                boolean transparent = materialJson.get("transparent") != null ? materialJson.get("transparent").asBoolean() : false;
                // ALPHA_MASK_USAGE is set on every material, false unless "transparent" is true.
                material.properties.put(MaterialUsage.ALPHA_MASK_USAGE, new Material2.BooleanProperty(transparent));
                //Specular color
                JsonValue specularColor = materialJson.get("specularColor");
                if (specularColor != null) {
                    // Unlike the diffuse color, specular components are halved before storing:
                    // [0.8, 0.4, 0.2] becomes (0.4, 0.2, 0.1) with alpha 1.
                    material.properties.put(MaterialUsage.SPECULAR_USAGE, new Material2.ColorProperty(new Color4(specularColor.asArray().get(0).asFloat() / 2, specularColor.asArray().get(1).asFloat() / 2, specularColor.asArray().get(2).asFloat() / 2, 1f)));
                }
                //Shininess (from attribute map or plainly set by factor)
                JsonValue shininess = materialJson.get("shininess");
                // Skipped when "shininessInSpecMap" is true; otherwise the value is divided by
                // 255, so 51 becomes 0.2.
                if (shininess != null) {
                    JsonValue shininessInSpecMap = materialJson.get("shininessInSpecMap");
                    boolean isShininessInSpecMap = shininessInSpecMap != null && shininessInSpecMap.asBoolean();
                    if (!isShininessInSpecMap)
                        material.properties.put(MaterialUsage.SHININESS_USAGE, new Material2.FloatProperty(shininess.asFloat() / 255f));
                }
            /*Texture UV operators*/
                JsonValue uv0operator = materialJson.get("uv0Operator");
                JsonValue uv1operator = materialJson.get("uv1Operator");
                // Here the operators are JSON objects, passed as such to the inherited
                // readTextureTransform.
                Matrix32 uv0operatorm = uv0operator != null ? readTextureTransform(uv0operator.asObject()) : null;
                Matrix32 uv1operatorm = uv1operator != null ? readTextureTransform(uv1operator.asObject()) : null;
            /***Textures***/
                //Diffuse texture (overrides diffuse color)
                String diffuseMap = materialJson.get("diffuseMap") != null ? materialJson.get("diffuseMap").asString() : "";
                // An absent key and an empty string both mean no texture, while a non-empty uuid
                // must name a key of the root "textures" object. The white color stored after it
                // replaces any "diffuseColor".
                if (!diffuseMap.isEmpty()) {
                    JsonObject diffuseTexture = rootJson.get("textures").asObject().get(diffuseMap).asObject();
                    material.properties.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(diffuseTexture, rootJson, uv0operatorm, 0, assets)));
                    //Overrides diffuse color
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(1f)));
                }
                //Lightmap texture
                String lightMap = materialJson.get("lightMap") != null ? materialJson.get("lightMap").asString() : "";
                if (!lightMap.isEmpty()) {
                    // The light map alone uses UV channel 1 and the uv1 transform.
                    JsonObject lightMapTexture = rootJson.get("textures").asObject().get(lightMap).asObject();
                    //Set the ACTUAL texture info as ambient texture
                    material.properties.put(MaterialUsage.AMBIENT_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(lightMapTexture, rootJson, uv1operatorm, 1, assets)));
                }
                //EnvMap
                String envMap = materialJson.get("envMap") != null ? materialJson.get("envMap").asString() : "";
                if (!envMap.isEmpty()) {
                    JsonObject envTexture = rootJson.get("textures").asObject().get(envMap).asObject();
                    // The environment map gets no transform and UV channel 0.
                    material.properties.put(MaterialUsage.REFLECTION_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(envTexture, rootJson, null, 0, assets)));
                }
                //Normal map
                String normalMap = materialJson.get("normalMap") != null ? materialJson.get("normalMap").asString() : "";
                if (!normalMap.isEmpty()) {
                    JsonObject normalTexture = rootJson.get("textures").asObject().get(normalMap).asObject();
                    material.properties.put(MaterialUsage.NORMAL_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(normalTexture, rootJson, uv0operatorm, 0, assets)));
                }
                //Specular map
                String specularMap = materialJson.get("specularMap") != null ? materialJson.get("specularMap").asString() : "";
                if (!specularMap.isEmpty()) {
                    JsonObject specularTexture = rootJson.get("textures").asObject().get(specularMap).asObject();
                    material.properties.put(MaterialUsage.SPECULAR_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(specularTexture, rootJson, uv0operatorm, 0, assets)));
                }
                result.add(material);
            }
        }
        return result;
    }

    @Override
    public SceneSpec buildTextureInfo(JsonObject textureJson, JsonObject assetContent, Matrix32 transform, int textureUvChannel, AssetResolver extraData) {
        SceneSpec textureInfo = super.buildTextureInfo(textureJson, assetContent, transform, textureUvChannel, extraData);
        // All textures read from the binary at extraData.binaryIndex; a missing "offset" or "size"
        // falls back to 0.
        textureInfo.stream = extraData.binaries[extraData.binaryIndex];
        JsonValue offset = textureJson.get("offset");
        textureInfo.dataOffset = offset != null ? offset.asInt() : 0;
        JsonValue size = textureJson.get("size");
        textureInfo.length = size != null ? size.asInt() : 0;
        // The key is the uuid plus the byte range: uuid "t1" at offset 16 with size 64 gives
        // "t1__offset:16;length:64". The name below is the uuid alone, empty when absent.
        textureInfo.key = (textureJson.get("uuid") != null ? textureJson.get("uuid").asString() : "") + "__offset:" + textureInfo.dataOffset + ";length:" + textureInfo.length;
        JsonValue uuid = textureJson.get("uuid");
        textureInfo.name = uuid != null ? uuid.asString() : "";
        JsonValue format = textureJson.get("format");
        // Textures without a "format" are treated as jpg.
        textureInfo.format = format != null ? format.asString() : "jpg";
        return textureInfo;
    }

}
