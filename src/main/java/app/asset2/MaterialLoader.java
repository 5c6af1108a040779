/*
 * Turns the "materials" array of a JSON scene description into a list of Material2 objects. Each
 * material gets one or more ids, a shading type, and color, float, boolean and texture entries in
 * its properties map, each under a MaterialUsage key. The overriding parseMaterials casts its
 * generic arguments and hands off to the JsonObject/BinaryData overload. That overload walks the
 * entries in order and calls the static helpers parseShadingType, parseColor and parseVector2 for
 * single fields. A missing or malformed required field throws, which aborts the whole list.
 */
package app.asset2;

import app.loader.Errors;
import app.gfx.ColorValue;
import materials.Material2;
import materials.MaterialUsage;
import gltf.MaterialDef;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import app.params.AssetParams;
import params.BinaryData;
import collection.ArrayList2;
import app.geometry.FloatPoint;
import color.Color4;

import java.util.Objects;

/** parser for materials  */
public class MaterialLoader extends MaterialParser {
    /**
     * Reads red, green and blue from entries 0 to 2, and alpha from entry 3 when it exists, else
     * 1. For example, [0.5, 0.2, 0.1] gives alpha 1 and [1, 0, 0, 0.3] gives alpha 0.3. Entries
     * past the fourth are ignored, and fewer than three entries throw ParseException2 naming the
     * field.
     */
    public static Color4 parseColor(String colorFieldName, JsonArray jsonArray) {
        if( jsonArray.size() < 3) {
            throw new Errors.ParseException2(MaterialLoader.class, colorFieldName + " color size is different of three.");
        }
        return new Color4(
                ArrayColorParser.readComponent(jsonArray,0),
                ArrayColorParser.readComponent(jsonArray,1),
                ArrayColorParser.readComponent(jsonArray,2),
                jsonArray.size() > 3 ? jsonArray.get(3).asFloat(): 1
        );
    }

    /**
     * Matching runs on the lowercased name, so "Phong" and "PHONG" both give PHONG. Any name not
     * listed falls to DEFAULT instead of failing.
     */
    public static Material2.MaterialType parseShadingType(String shadingTypeToParse) {
        Material2.MaterialType shadingType;
        switch (shadingTypeToParse.toLowerCase()) {
            case "phong":
                shadingType = Material2.MaterialType.PHONG;
                break;
            case "lambert":
                shadingType = Material2.MaterialType.LAMBERT;
                break;
            case "velvet":
                shadingType = Material2.MaterialType.VELVET;
                break;
            // The default label sits on the same branch as "default", so unknown names and the
            // literal "default" share the DEFAULT assignment.
            default :
            case "default":
                shadingType = Material2.MaterialType.DEFAULT;
                break;
        }
        return shadingType;
    }

    /**
     * A null value (absent key) returns the given defaults. A present value must be an array of
     * exactly two numbers: [0.25, 0.5] gives FloatPoint(0.25, 0.5), while one or three entries
     * throw. The name argument is used only in the error message.
     */
    public static FloatPoint parseVector2(String textureUVPropertyName, JsonValue valueToParse, float defaultX, float defaultY) {
        if( valueToParse == null) {
            return new FloatPoint(defaultX, defaultY);
        }
        JsonArray array = valueToParse.asArray();
        if( array.size() != 2) {
            throw new Errors.ParseException2(MaterialLoader.class, textureUVPropertyName + " Vector size is different of 2");
        }
        return new FloatPoint(ArrayColorParser.readComponent(array,0), ArrayColorParser.readComponent(array,1));
    }

    @Override
    public ArrayList2 parseMaterials(Object input, AssetParams assetParams, int len) {
        // The caller must pass a JsonObject and a BinaryData; any other runtime types make these
        // casts throw ClassCastException.
        return parseMaterials((JsonObject) input, (BinaryData) assetParams);
    }

    public ArrayList2 parseMaterials(JsonObject jsonObject, BinaryData binaryData) {
        // Starts with capacity 16 and comes back empty when the document has no "materials" key.
        ArrayList2 materials = new ArrayList2<>(16);
        JsonValue materialArrayValue = jsonObject.get("materials");
        if (materialArrayValue != null) {
            JsonArray materialArray = materialArrayValue.asArray();
            for (JsonValue materialValue : materialArray) {
                // parse material
                JsonObject materialJson = materialValue.asObject();
                JsonValue typeValue = materialJson.get("type");
                // A material without "type" is parsed as "default", which parseShadingType maps to
                // DEFAULT shading.
                String shadingTypeToParse = typeValue != null ? typeValue.asString() : "default";
                Material2 material = new Material2(parseShadingType(shadingTypeToParse));

                // parse identifiers
                JsonValue idValue = materialJson.get("id");
                // An absent id throws NullPointerException here, before the array/string checks
                // below.
                Objects.requireNonNull(idValue);
                if( idValue instanceof JsonArray){
                    // Every array element must convert to a string. Any RuntimeException raised
                    // during conversion is wrapped in ParseException2 with the original as its
                    // cause.
                    try {
                        material.ids = new ArrayList2<>(idValue.asArray().size());
                        for (JsonValue identifier : idValue.asArray()) {
                            material.ids.add(identifier.asString());
                        }
                    } catch (RuntimeException exception) {
                        throw new Errors.ParseException2(MaterialLoader.class, "Material need a valid id array :" , exception);
                    }
                } else if( idValue instanceof  JsonString) {
                    // A single string id becomes a one-element list, so later code can always
                    // treat ids as a list.
                    String idToParse = idValue.asString();
                    material.ids = new ArrayList2<>(16);
                    material.ids.add(idToParse);
                } else {
                    throw new Errors.ParseException2(MaterialLoader.class, "Material need an id as an Array or a String");
                }
                // parse color
                float shininessvalue = 0.0f;
                // Each of the five colors is stored only when its key is present; absent colors
                // leave no entry in properties.
                JsonValue colorValue = materialJson.get("diffuse");
                if( colorValue != null ) {
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(parseColor("diffuse", colorValue.asArray())));
                }
                colorValue = materialJson.get("ambient");
                if( colorValue != null ) {
                    material.properties.put(MaterialUsage.AMBIENT_USAGE, new Material2.ColorProperty(parseColor("ambient", colorValue.asArray())));
                }
                colorValue = materialJson.get("emissive");
                if( colorValue != null ) {
                    material.properties.put(MaterialUsage.EMISSIVE_USAGE, new Material2.ColorProperty(parseColor("emissive", colorValue.asArray())));
                }
                colorValue = materialJson.get("specular");
                if( colorValue != null ) {
                    material.properties.put(MaterialUsage.SPECULAR_USAGE, new Material2.ColorProperty(parseColor("specular", colorValue.asArray())));
                }
                colorValue = materialJson.get("reflection");
                if( colorValue != null ) {
                    material.properties.put(MaterialUsage.REFLECTION_USAGE, new Material2.ColorProperty(parseColor("reflection", colorValue.asArray())));
                }
                JsonValue valueToRead = materialJson.get("shininess");
                // Unlike the other floats, shininess is always stored, using 0 when the key is
                // absent.
                shininessvalue = valueToRead != null ? valueToRead.asFloat(): 0.0f;
                material.properties.put(MaterialUsage.SHININESS_USAGE, new Material2.FloatProperty(shininessvalue));

                //read float
                valueToRead = materialJson.get("diffuseCoeff");
                if( valueToRead != null) {
                    material.properties.put(MaterialUsage.DIFFUSE_COEF_USAGE, new Material2.FloatProperty(valueToRead.asFloat()));
                }
                valueToRead = materialJson.get("specularCoeff");
                if( valueToRead != null) {
                    material.properties.put(MaterialUsage.SPECULAR_COEF_USAGE, new Material2.FloatProperty(valueToRead.asFloat()));
                }
                valueToRead = materialJson.get("opacity");
                if( valueToRead != null) {
                    material.properties.put(MaterialUsage.OPACITY_USAGE, new Material2.FloatProperty(valueToRead.asFloat()));
                }
                // parseAlphaMode, inherited from MaterialParser, runs only when "alpha_mode" is
                // present; otherwise alphaMode keeps what the Material2 constructor set.
                valueToRead = materialJson.get("alpha_mode");
                String value = valueToRead != null ? valueToRead.asString(): null;
                if(value != null){
                    material.alphaMode  = parseAlphaMode(value);
                }
                valueToRead = materialJson.get("alpha_mask");
                if( valueToRead != null) {
                    material.properties.put(MaterialUsage.ALPHA_MASK_USAGE, new Material2.BooleanProperty(valueToRead.asBoolean()));
                }
                valueToRead = materialJson.get("double_sided");
                if( valueToRead != null) {
                    material.properties.put(MaterialUsage.DOUBLE_SIDED_USAGE, new Material2.BooleanProperty(valueToRead.asBoolean()));
                }

                valueToRead = materialJson.get("textures");
                if( valueToRead != null) {
                    // valueToRead is reassigned inside this loop. The loop still runs over the
                    // array fetched here, because the for-each iterator was taken before the body
                    // runs.
                    for (JsonValue textureToParse : valueToRead.asArray()) {
                        MaterialDef textureDef = new MaterialDef();
                        JsonObject textureJson = textureToParse.asObject();
                        valueToRead = textureJson.get("id");
                        String textureIdentifier = valueToRead != null ? valueToRead.asString(): null;
                        // A texture needs both an id and a filename; either one missing throws
                        // ParseException2 before anything is stored for that texture.
                        if (textureIdentifier == null) {
                            throw new Errors.ParseException2(MaterialLoader.class, "Material's texture has no id.");
                        }
                        textureDef.name = textureIdentifier;
                        valueToRead = textureJson.get("filename");
                        String filename = valueToRead != null? valueToRead.asString(): null;
                        if (filename == null) {
                            throw new Errors.ParseException2(MaterialLoader.class, "Material's Texture " + textureIdentifier + " needs a filename.");
                        }
                        // Joins the path and filename with exactly one slash, and lowercases only
                        // the filename. Path "models" with "Wood.PNG" gives "models/wood.png".
                        // Path "models/" gives the same. An empty path gives "wood.png".
                        textureDef.uri = binaryData.path + (binaryData.path.isEmpty() || binaryData.path.endsWith("/") ? "" :"/") + filename.toLowerCase();
                        // An absent translation defaults to (0, 0) and an absent scaling to (1,
                        // 1), so textures without UV fields map unchanged.
                        textureDef.offset = parseVector2("uvTranslation", textureJson.get("uvTranslation"), 0, 0);
                        textureDef.scale = parseVector2("uvScaling", textureJson.get("uvScaling"), 1, 1);
                        valueToRead = textureJson.get("uvMap");
                        // With no "uvMap", the texture uses texture coordinate set 0.
                        textureDef.texCoord = valueToRead != null ? valueToRead.asInt(): 0;
                        // Resolution and dpi are read only when includeImageInfo is set. Otherwise
                        // they stay as MaterialDef initialises them, even if the JSON supplies
                        // them.
                        if(binaryData.includeImageInfo) {
                            valueToRead = textureJson.get("image_resolution");
                            if( valueToRead != null ) {
                                textureDef.resolution = parseVector2("image_resolution",valueToRead, 0, 0);
                            }
                            valueToRead = textureJson.get("dpi");
                            if( valueToRead != null ) {
                                textureDef.dpi = valueToRead.asInt();
                            }
                        }
                        // Reads "type" from the same object as textureJson; a missing type throws
                        // after the other fields have already been parsed.
                        valueToRead = textureToParse.asObject().get("type");
                        String textureTypeName = valueToRead != null ? valueToRead.asString(): null;
                        if (textureTypeName == null) {
                            throw new Errors.ParseException2(MaterialLoader.class, "Material's texture " + textureDef.name  + " needs a type.");
                        }
                        // Texture type names match case-sensitively, unlike shading types. A name
                        // not listed stays UNKNOWN_USAGE and is still stored under that key, so
                        // such textures share one key.
                        MaterialUsage usage = MaterialUsage.UNKNOWN_USAGE;
                        switch (textureTypeName) {
                            case "DIFFUSE":
                                usage = MaterialUsage.DIFFUSE_TEXTURE_USAGE;
                                break;
                            case "SPECULAR":
                                usage = MaterialUsage.SPECULAR_TEXTURE_USAGE;
                                break;
                            case "REFLECTION":
                                usage = MaterialUsage.REFLECTION_TEXTURE_USAGE;
                                break;
                            case "BUMP":
                                usage = MaterialUsage.BUMP_TEXTURE_USAGE;
                                break;
                            case "NORMAL":
                                usage = MaterialUsage.NORMAL_TEXTURE_USAGE;
                                break;
                            case "TRANSPARENCY":
                                usage = MaterialUsage.OPACITY_TEXTURE_USAGE;
                                break;
                            case "SHININESS":
                                usage = MaterialUsage.SHININESS_TEXTURE_USAGE;
                                break;
                            case "AMBIENT":
                                usage = MaterialUsage.AMBIENT_TEXTURE_USAGE;
                                break;
                            case "EMISSIVE":
                                usage = MaterialUsage.EMISSIVE_TEXTURE_USAGE;
                                break;
                        }
                        // Only ambient textures get LINEAR min and mag filtering; the others keep
                        // MaterialDef's filter defaults.
                        if(usage == MaterialUsage.AMBIENT_TEXTURE_USAGE) {
                            textureDef.minFilter = textureDef.magFilter = ColorValue.FilterMode.LINEAR;
                        }
                        // Textures are put under their usage key, so two textures of the same type
                        // go to the same key in properties.
                        material.properties.put(usage, new Material2.FieldEntry(textureDef));
                    }
                }

                // add the material
                materials.add(material);
            }

        }
        return materials;
    }
}
