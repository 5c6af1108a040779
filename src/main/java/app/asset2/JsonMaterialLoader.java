/*
 * Turns the "materials" array of a parsed JSON asset into Material2 objects, one per entry and in
 * array order. parseMaterials reads each entry's name, colors, opacity and shininess. For each
 * texture slot it looks up the entry in the root "textures" array and hands it to
 * buildTextureInfo. That method layers filter, wrap and image byte-range fields onto the base
 * texture record. readTextureTransform builds the UV matrices those records take, and parseFilter
 * and parseWrap map filter and wrap names to enum values.
 */
package app.asset2;

import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import app.gfx.ColorValue;
import materials.Material2;
import materials.MaterialUsage;
import scene.SceneSpec;
import app.params.AssetParams;
import asset.AssetResolver;
import collection.ArrayList2;
import math.Matrix32;
import color.Color4;

import java.util.Objects;

import static app.asset2.ColorParser.readComponent;

/**
 * Parses materials from the JSON format of the asset.
 */
public class JsonMaterialLoader extends BaseTextureLoader {

    /**
     * Casts content to JsonObject and extraData to AssetResolver, so callers must pass those types
     * or a ClassCastException follows; binChunkId is not read here. A missing "materials" key
     * yields an empty list, not null.
     */
    @Override
    public ArrayList2<Material2> parseMaterials(Object content, AssetParams extraData, int binChunkId) {
        final JsonObject data = (JsonObject) content;
        AssetResolver params = (AssetResolver) extraData;
        JsonValue jsonMaterials = data.get("materials");
        ArrayList2<Material2> result = new ArrayList2<>(16);
        if (jsonMaterials != null) {
            // index counts every entry, named or not, so suffixes follow array position: a
            // material named "Wood" at position 2 becomes "Wood-2", and an unnamed one at position
            // 3 becomes "material-3".
            int index = 0;
            for (JsonValue jMatValue : jsonMaterials.asArray()) {
                JsonObject jMat = (JsonObject) jMatValue;
                // Every material starts as PHONG whatever its "type" says; the type only decides
                // which fields are read below.
                Material2 material = new Material2(Material2.MaterialType.PHONG);
                //Material name
                JsonValue materialNameJson = jMat.get("name");
                String materialName = materialNameJson != null ? materialNameJson.asString() : null;
                if (materialName != null)
                    material.names.add(materialNameJson.asString() + "-" + index);
                else
                    material.names.add("material-" + index);
                //Type
                String type = (jMat.get("type") != null ? jMat.get("type").asString() : "Phong");
                // A missing "type" counts as "Phong". The three Basic types and "Physical" keep
                // only the name, and so does a type matched by no case, since the switch has no
                // default.
                switch (type) {
                    case "LineBasic":
                    case "PointBasic":
                    case "MeshBasic":
                        break;
                    case "Phong":
                        //Diffuse color components (object does not possess diffuse texture)
                        JsonValue diffuseColor = jMat.get("color");
                        if (diffuseColor != null) {
                            // Only the first three array entries are read; alpha is fixed at 1 and
                            // transparency comes from "opacity" instead.
                            material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(readComponent(diffuseColor, 0), readComponent(diffuseColor, 1), readComponent(diffuseColor, 2), 1f)));
                        }
                        //Opacity
                        JsonValue materialOpacity = jMat.get("opacity");
                        if (materialOpacity != null) {
                            material.properties.put(MaterialUsage.OPACITY_USAGE, new Material2.FloatProperty(materialOpacity.asFloat()));
                        }
                        //Specular
                        JsonValue specularColor = jMat.get("specular");
                        if (specularColor != null) {
                            material.properties.put(MaterialUsage.SPECULAR_USAGE, new Material2.ColorProperty(new Color4(readComponent(specularColor, 0), readComponent(specularColor, 1), readComponent(specularColor, 2), 1f)));
                        }
                        //Shininess
                        JsonValue materialShininess = jMat.get("shininess");
                        // Shininess is stored only when "shininessInSpecMap" is absent or false,
                        // scaled down from a 0 to 255 range: a value of 128 becomes 128/255, about
                        // 0.502.
                        if (materialShininess != null) {
                            JsonValue shininessInSpecMap = jMat.get("shininessInSpecMap");
                            boolean isShininessInSpecMap = (shininessInSpecMap != null && shininessInSpecMap.asBoolean()) || false;
                            if (!isShininessInSpecMap) {
                                material.properties.put(MaterialUsage.SHININESS_USAGE, new Material2.FloatProperty(materialShininess.asFloat() / 255f));
                            }
                        }
                /*Texture operators*/
                        JsonValue uv0operator = jMat.get("uv0Transform");
                        JsonValue uv1operator = jMat.get("uv1Transform");
                        // Each transform is built once per material and shared: uv0 goes to the
                        // diffuse, normal and specular maps, uv1 to the light map only.
                        Matrix32 textureTransformUv0 = uv0operator != null ? readTextureTransform(uv0operator.asArray()) : null;
                        Matrix32 textureTransformUv1 = uv1operator != null ? readTextureTransform(uv1operator.asArray()) : null;

                        //Diffuse texture (overrides diffuse color)
                        JsonValue diffuseTextureJson = jMat.get("diffuseMap");
                        // Texture references are integer indexes into the root "textures" array,
                        // which must exist once any map is given.
                        if (diffuseTextureJson != null) {
                            JsonObject textureJson = data.get("textures").asArray().get(diffuseTextureJson.asInt()).asObject();
                            material.properties.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, data, textureTransformUv0, 0, params)));
                            // Stored after the color step, so with a diffuse map the white color
                            // is the last entry under DIFFUSE_USAGE and any "color" value is
                            // replaced.
                            material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(1f)));//overrides diffuse color
                        }
                        //Lightmap texture
                        JsonValue lightMapJson = jMat.get("lightMap");
                        // The light map is the only texture here built with UV channel 1 and the
                        // uv1 transform.
                        if (lightMapJson != null) {
                            JsonObject textureJson = data.get("textures").asArray().get(lightMapJson.asInt()).asObject();
                            //Set the ACTUAL texture info as ambient texture
                            material.properties.put(MaterialUsage.AMBIENT_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, data, textureTransformUv1, 1, params)));
                        }
                        //EnvMap
                        JsonValue envMapJson = jMat.get("envMap");
                        if (envMapJson != null) {
                            JsonObject textureJson = data.get("textures").asArray().get(envMapJson.asInt()).asObject();
                            // The environment map gets no transform and UV channel 0.
                            material.properties.put(MaterialUsage.REFLECTION_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, data, null, 0, params)));
                        }
                        //Normal map
                        JsonValue normalMapJson = jMat.get("normalMap");
                        if (normalMapJson != null) {
                            JsonObject textureJson = data.get("textures").asArray().get(normalMapJson.asInt()).asObject();
                            material.properties.put(MaterialUsage.NORMAL_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, data, textureTransformUv0, 0, params)));
                        }
                        //Specular map
                        JsonValue specularMapJson = jMat.get("specularMap");
                        if (specularMapJson != null) {
                            JsonObject textureJson = data.get("textures").asArray().get(specularMapJson.asInt()).asObject();
                            material.properties.put(MaterialUsage.SPECULAR_TEXTURE_USAGE, new Material2.FieldEntry(buildTextureInfo(textureJson, data, textureTransformUv0, 0, params)));
                        }
                        break;
                    case "Physical":
                        break;
                }
                ++index;
                result.add(material);
            }
        }
        return result;
    }

    /**
     * Copies the first nine array elements, in order, into the float array given to Matrix32. A
     * non-array value fails the cast with ClassCastException, and null passes the cast but stops
     * at requireNonNull with NullPointerException.
     */
    @Override
    public Matrix32 readTextureTransform(JsonValue val) {
        JsonArray jsonArray = (JsonArray) val;
        Objects.requireNonNull(jsonArray);
        return new Matrix32(new float[]{jsonArray.get(0).asFloat(), jsonArray.get(1).asFloat(), jsonArray.get(2).asFloat(), jsonArray.get(3).asFloat(), jsonArray.get(4).asFloat(), jsonArray.get(5).asFloat(), jsonArray.get(6).asFloat(), jsonArray.get(7).asFloat(), jsonArray.get(8).asFloat()});
    }

    @Override
    public SceneSpec buildTextureInfo(JsonObject textureJson, JsonObject assetContent, Matrix32 textureTransform, int uvChannel, AssetResolver extraData) {
        // Starts from the record built by the superclass, then overwrites its sampling and image
        // fields from this format's keys.
        SceneSpec textureInfo = super.buildTextureInfo(textureJson, assetContent, textureTransform, uvChannel, extraData);
        JsonValue minFilter = textureJson.get("minFilter");
        // Missing filter names default to "LINEAR" and missing wrap names to "REPEAT"; a name that
        // parseFilter or parseWrap does not know leaves the field null.
        textureInfo.minFilter = parseFilter(minFilter != null ? minFilter.asString() : "LINEAR");
        JsonValue magFilter = textureJson.get("magFilter");
        textureInfo.magFilter = parseFilter(magFilter != null ? magFilter.asString() : "LINEAR");
        JsonValue uWrap = textureJson.get("uWrap");
        textureInfo.wrapS = parseWrap(uWrap == null ? "REPEAT" : uWrap.asString());
        JsonValue vWrap = textureJson.get("vWrap");
        textureInfo.wrapT = parseWrap(vWrap == null ? "REPEAT" : vWrap.asString());
        // The texture's "image" index picks an entry in the root "images" array, defaulting to 0;
        // that image's "binary" index then picks the stream, also defaulting to 0.
        JsonArray images = assetContent.get("images").asArray();
        JsonValue image = textureJson.get("image");
        JsonObject imageInfo = images.get(image != null ? image.asInt() : 0).asObject();
        //******************Image properties
        JsonValue binId = imageInfo.get("binary");
        textureInfo.stream = extraData.getBinary(binId != null ? binId.asInt() : 0);
        JsonValue byteOffset = imageInfo.get("byteOffset");
        // Missing offset and length both fall back to 0.
        textureInfo.dataOffset = byteOffset != null ? byteOffset.asInt() : 0;
        JsonValue byteLength = imageInfo.get("byteLength");
        textureInfo.length = byteLength != null ? byteLength.asInt() : 0;
        // The key joins the binary's name with the byte range, so textures reading the same bytes
        // of the same binary get equal keys: offset 1024 and length 2048 give "<binary
        // name>__offset:1024;length:2048".
        textureInfo.key = extraData.binaryNames.get(imageInfo.get("binary") != null ? imageInfo.get("binary").asInt() : 0) + "__offset:" + textureInfo.dataOffset + ";length:" + textureInfo.length;
        JsonValue imageName = imageInfo.get("name");
        textureInfo.name = imageName != null ? imageName.asString() : "";
        JsonValue imageFormat = imageInfo.get("format");
        // Images without a "format" are treated as jpg.
        textureInfo.format = imageFormat != null ? imageFormat.asString() : "jpg";
        return textureInfo;
    }

    /**
     * Matches exact, case-sensitive names; anything else, lowercase spellings included, returns
     * null.
     */
    public final ColorValue.FilterMode parseFilter(String s) {
        switch (s) {
            case "LINEAR":
                return ColorValue.FilterMode.LINEAR;
            case "NEAREST":
                return ColorValue.FilterMode.NEAREST;
            case "NEAREST_MIPMAP_LINEAR":
                return ColorValue.FilterMode.NEAREST_MIPMAP_LINEAR;
            case "LINEAR_MIPMAP_LINEAR":
                return ColorValue.FilterMode.LINEAR_MIPMAP_LINEAR;
            case "NEAREST_MIPMAP_NEAREST":
                return ColorValue.FilterMode.NEAREST_MIPMAP_NEAREST;
            case "LINEAR_MIPMAP_NEAREST":
                return ColorValue.FilterMode.LINEAR_MIPMAP_NEAREST;
            default:
                return null;
        }
    }

    /**
     * Same exact, case-sensitive matching as parseFilter; unknown names return null.
     */
    public final ColorValue.TextureWrap parseWrap(String s) {
        switch (s) {
            case "REPEAT":
                return ColorValue.TextureWrap.REPEAT;
            case "CLAMP_TO_EDGE":
                return ColorValue.TextureWrap.CLAMP_TO_EDGE;
            case "MIRRORED_REPEAT":
                return ColorValue.TextureWrap.MIRRORED_REPEAT;
            default:
                return null;
        }
    }
}
