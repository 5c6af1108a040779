/*
 * Reads the material part of a glTF JSON document into a list of Material2 objects. parseMaterials
 * first stores the root and resource context in fields and collects the document's extensions. It
 * then builds one MaterialDef per textures entry, taking image data from an embedded buffer view
 * or an image uri, plus sampler settings. Next it builds one PBR material per materials entry;
 * each texture reference goes through loadTexture, which copies the indexed MaterialDef, checks
 * that its uri stays under the resource path and lets extensions adjust it. A default material is
 * always appended last.
 */
package app.asset2;

import java.io.ByteArrayInputStream;

import collection.ArrayList2;
import app.loader.Errors;
import app.gltf.extensions.GltfExtension;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import app.util.MiscUtils;
import materials.Material2;
import materials.Material2.BooleanProperty;
import materials.Material2.ColorProperty;
import materials.Material2.FieldEntry;
import materials.Material2.FloatProperty;
import materials.Material2.MaterialType;
import app.gfx.ColorValue;
import app.gfx.ColorValue.FilterMode;
import app.gfx.ColorValue.TextureWrap;
import params.ResourceContext;
import gltf.MaterialDef;
import scene.SceneSpec;
import app.geometry.FloatPoint;
import color.Color4;

import static materials.MaterialUsage.*;

public class GltfMaterialLoader extends MaterialParser<ResourceContext, JsonObject> {

    /**
     * root, resource and extensions are set at the start of parseMaterials and read by
     * loadTexture, so loadTexture depends on a parse having begun.
     */
    public JsonObject root;
    public ResourceContext resource;
    public ArrayList2<GltfExtension> extensions;

    /**
     * Four entries give RGBA. Any other size uses the first three as RGB with alpha 1, so a
     * three-entry emissiveFactor becomes opaque.
     */
    public Color4 readColor(JsonArray elem)
    {
        if(elem.size() == 4)
        {
            return new Color4(
                    ArrayColorParser.readComponent(elem, 0),
                    ArrayColorParser.readComponent(elem, 1),
                    ArrayColorParser.readComponent(elem, 2),
                    ArrayColorParser.readComponent(elem, 3));
        }
        else
        {
            return new Color4(
                    ArrayColorParser.readComponent(elem, 0),
                    ArrayColorParser.readComponent(elem, 1),
                    ArrayColorParser.readComponent(elem, 2), 1f);
        }
    }

    /**
     * Maps glTF sampler filter codes to FilterMode. An unknown code throws ParseException2 instead
     * of falling back, so one bad sampler stops the whole parse.
     */
    public ColorValue.FilterMode getFilter(int filterId)
    {
        switch (filterId)
        {
            case 9728:
                return ColorValue.FilterMode.NEAREST;
            case 9729:
                return ColorValue.FilterMode.LINEAR;
            case 9984:
                return ColorValue.FilterMode.NEAREST_MIPMAP_NEAREST;
            case 9985:
                return ColorValue.FilterMode.LINEAR_MIPMAP_NEAREST;
            case 9986:
                return ColorValue.FilterMode.NEAREST_MIPMAP_LINEAR;
            case 9987:
                return ColorValue.FilterMode.LINEAR_MIPMAP_LINEAR;
            default:
                throw new Errors.ParseException2(GltfMaterialLoader.class, "Unknown filter type :" + filterId);
        }
    }

    /**
     * Creates a new MaterialDef for each reference instead of returning the entry in textures, so
     * edits made per use do not reach other materials that use the same texture.
     */
    public MaterialDef loadTexture(JsonObject elem, ArrayList2<MaterialDef> textures)
    {
        // A missing index selects texture 0.
        int index = elem.get("index") != null ? elem.get("index").asInt() : 0;
        MaterialDef tex0 = textures.get(index);
        MaterialDef tex1;
        // Embedded textures keep their format, byte range and stream reference, so the copy reads
        // the same buffer data as the original.
        if(tex0 instanceof SceneSpec)
        {
            tex1 = new SceneSpec();
            ((SceneSpec)tex1).format = ((SceneSpec)tex0).format;
            ((SceneSpec)tex1).length = ((SceneSpec)tex0).length;
            ((SceneSpec)tex1).dataOffset = ((SceneSpec)tex0).dataOffset;
            ((SceneSpec)tex1).stream = ((SceneSpec)tex0).stream;
        }
        else
        {
            tex1 = new MaterialDef();
        }

        tex1.name = tex0.name;
        // The uri is lowercased before the check and the join, so the resolved path uses the
        // lowercased name.
        String relativeUri = tex0.uri.toLowerCase();
        if(!staysInsideBase(relativeUri))
        {
            throw new Errors.ParseException2(GltfMaterialLoader.class, "Texture uri points outside the asset folder :" + tex0.uri);
        }
        // A slash is added only when the path is non-empty and lacks a trailing one. For example,
        // path "models" with uri "tex/a.png" gives "models/tex/a.png", while an empty path gives
        // "tex/a.png".
        tex1.uri = resource.path + ((resource.path.isEmpty() || resource.path.endsWith("/")) ? "" : "/") + relativeUri;

        // A missing texCoord selects coordinate set 0.
        tex1.texCoord = elem.get("texCoord") != null ? elem.get("texCoord").asInt() : 0;
        // Offset, scale, resolution and dpi are reset for every copy; only dpi and resolution can
        // be refilled from extra below.
        tex1.offset = new FloatPoint(0f);
        tex1.scale = new FloatPoint( 1.f);
        tex1.resolution = null;
        tex1.dpi = 0;
        tex1.wrapS = tex0.wrapS;
        tex1.wrapT = tex0.wrapT;
        tex1.minFilter = tex0.minFilter;
        tex1.magFilter = tex0.magFilter;

        if(elem.get("scale") != null)
        {
            // scale and strength are only logged, so they do not change the returned texture.
            MiscUtils.logDebug("WARNING : Normal texture scale is not yet managed by this parser");
        }
        if(elem.get("strength") != null)
        {
            MiscUtils.logDebug("WARNING : Ambient texture strength is not yet managed by this parser");
        }

        // extra is read only when it is a JSON object; a missing dpi leaves it at 0.
        if(elem.get("extra") != null &&  elem.get("extra") instanceof JsonObject)
        {
            tex1.dpi = elem.get("extra").asObject().get("dpi") != null ? elem.get("extra").asObject().get("dpi").asInt() : 0;

            if(elem.get("extra").asObject().get("resolution") != null && elem.get("extra").asObject().get("resolution") instanceof JsonArray)
            {
                tex1.resolution = new FloatPoint();
                // resolution needs at least two entries, which are read as ints into the float
                // point.
                tex1.resolution.x = elem.get("extra").asObject().get("resolution").asArray().get(0).asInt();
                tex1.resolution.y = elem.get("extra").asObject().get("resolution").asArray().get(1).asInt();
            }
        }

        // Extensions run last, after all fields above are set, so they see and can change the
        // final values.
        for(GltfExtension extension : extensions)
        {
            extension.applyTextureInfo(elem, tex1);
        }

        return tex1;
    }

    /**
     * Rejects paths that start with a slash or backslash or a drive letter, and any path whose ..
     * segments climb above the start. Depth counts real segments and ignores empty and "." ones.
     * For example, "a/../b" goes 1, 0, 1 and passes, while "a/../../b" reaches -1 at the second ..
     * and fails.
     */
    private static boolean staysInsideBase(String uri)
    {
        if(uri.startsWith("/") || uri.startsWith("\\") || uri.matches("^[a-zA-Z]:.*"))
        {
            return false;
        }
        int depth = 0;
        for(String part : uri.split("[/\\\\]"))
        {
            if(part.equals(".."))
            {
                if(--depth < 0)
                {
                    return false;
                }
            }
            else if(!part.isEmpty() && !part.equals("."))
            {
                depth++;
            }
        }
        return true;
    }

    /**
     * Maps glTF wrap codes to TextureWrap; unknown codes throw ParseException2.
     */
    public TextureWrap getWrap(int wrapId)
    {
        switch (wrapId)
        {
            case 10497:
                return ColorValue.TextureWrap.REPEAT;
            case 33071:
                return ColorValue.TextureWrap.CLAMP_TO_EDGE;
            case 33648:
                return ColorValue.TextureWrap.MIRRORED_REPEAT;
            default:
                throw new Errors.ParseException2(GltfMaterialLoader.class, "Unknown wrap type :" + wrapId);
        }
    }

    @Override
    public ArrayList2<Material2> parseMaterials(final JsonObject elem, final ResourceContext assets, int version)
    {
        root = elem;
        resource = assets;

        // Extensions are parsed from the whole document before any texture, so the applyDefaults,
        // applyTextureInfo and loadTextures calls below all see the full list.
        extensions = (ArrayList2) gltf.GltfLoader.parseExtensions(elem);
        ArrayList2<Material2> materials = new ArrayList2<Material2>(16);
        ArrayList2<MaterialDef> textures = new ArrayList2<MaterialDef>(16);

        // Counts only materials that have neither an extra object nor a name.
        int autoNameId = 0;
        JsonValue texturesNode = root.get("textures");
        JsonValue imagesNode = root.get("images");
        JsonValue samplersNode = root.get("samplers");

        //Load textures resources
        if(texturesNode != null && texturesNode instanceof JsonArray)
        {
            // A textures array without an images section is an error.
            if(imagesNode == null){throw new Errors.ParseException2(GltfMaterialLoader.class, "Texture element found, but the images section are missing");}

            int autoTexName = 0;
            // textures receives one entry per textures element, in order, so the index values in
            // material texture references point straight into it.
            for(JsonValue texNode : texturesNode.asArray())
            {
                MaterialDef tex;
                JsonObject texObj = texNode.asObject();

                //Get the image sources
                JsonArray images = imagesNode.asArray();
                JsonValue imgId = texObj.get("source");
                // A missing source selects image 0.
                JsonObject img = images.get(imgId != null ? imgId.asInt() : 0).asObject();

                if(img.get("bufferView") != null)
                {
                    SceneSpec asset = new SceneSpec();

                    int bufferId = img.get("bufferView").asInt();
                    JsonObject bufferView = root.get("bufferViews").asArray().get(bufferId).asObject();
                    JsonValue offsetElem = bufferView.get("byteOffset");
                    JsonValue lengthElem = bufferView.get("byteLength");

                    // Missing byteOffset or byteLength default to 0, and a zero length gives an
                    // empty stream. Every view is read from assets.binaryData, and the view's
                    // buffer index is not consulted.
                    int offset = offsetElem != null ? offsetElem.asInt() : 0;
                    int length = lengthElem != null ? lengthElem.asInt() : 0;

                    asset.stream = new ByteArrayInputStream(assets.binaryData, offset, length);
                    // The stream already begins at offset, so the data offset inside it is 0.
                    asset.dataOffset = 0;
                    asset.length = length;

                    JsonValue mimeType = img.get("mimeType");
                    String mimeTypeString = mimeType != null ? mimeType.asString() : "";

                    // Only an explicit "image/jpeg" selects jpg; every other or missing mimeType
                    // is treated as png. The value is read from the image object.
                    if(mimeTypeString.equals("image/jpeg"))
                        asset.format = "jpg";

                    else
                        asset.format = "png";

                    tex = asset;
                    // Embedded images get the generated uris unnamed_texture_0, unnamed_texture_1
                    // and so on, counted only across buffer-view images.
                    tex.uri = "unnamed_texture_" + (autoTexName++);
                }
                else
                {
                    JsonArray imagesArray = imagesNode.asArray();
                    JsonValue sourceId = texObj.get("source");
                    int source = sourceId != null ? sourceId.asInt(): 0;
                    JsonObject image = imagesArray.get(source).asObject();
                    JsonValue uriElem = image.get("uri");
                    String uri = uriElem != null ? uriElem.asString() : "";
                    // A data: uri leaves uri unset on the texture.
                    if(uri.startsWith("data:"))
                    {
                        tex = new MaterialDef();
                    }
                    else
                    {
                        tex = new MaterialDef();
                        tex.uri = uri;
                    }
                }
                JsonValue tempJsonValue = texObj.get("name");
                // Texture names default to "unnamed_texture" without a counter, so several unnamed
                // textures share that name.
                tex.name = tempJsonValue != null ? tempJsonValue.asString() : "unnamed_texture";
                // A samplers entry is used only when samplers is an array. A missing sampler index
                // selects sampler 0, and missing filters default to code 9729, which getFilter
                // maps to LINEAR.
                if(samplersNode != null && samplersNode instanceof JsonArray)
                {
                    JsonArray samplers = samplersNode.asArray();
                    JsonValue samplerIndexNode = texObj.get("sampler");
                    JsonObject sampler = samplers.get(samplerIndexNode != null ? samplerIndexNode.asInt() : 0).asObject();
                    JsonValue magFilterElem = sampler.get("magFilter");
                    JsonValue minFilterElem = sampler.get("minFilter");

                    tex.magFilter = getFilter(magFilterElem != null ? magFilterElem.asInt() : 9729);
                    tex.minFilter = getFilter(minFilterElem != null ? minFilterElem.asInt() : 9729);
                    // Wrap modes are read only when version is at least 11; otherwise both axes
                    // are REPEAT. Missing wrap codes default to 10497, which maps to REPEAT.
                    if (version >= 11)
                    {
                        JsonValue wrapSElem = sampler.get("wrapS");
                        tex.wrapS = getWrap(wrapSElem != null ? wrapSElem.asInt() : 10497);
                        JsonValue wrapTElem = sampler.get("wrapT");
                        tex.wrapT = getWrap(wrapTElem != null ? wrapTElem.asInt() : 10497);
                    }
                    else
                        tex.wrapT = tex.wrapS = TextureWrap.REPEAT;
                }
                else
                {
                    // Without a samplers array, magnification is LINEAR, minification is
                    // LINEAR_MIPMAP_LINEAR and both axes wrap with REPEAT.
                    tex.magFilter = FilterMode.LINEAR;
                    tex.minFilter = FilterMode.LINEAR_MIPMAP_LINEAR;
                    tex.wrapT = tex.wrapS = TextureWrap.REPEAT;
                }

                for(GltfExtension extension : extensions)
                {
                    // Extensions may adjust each texture before it is stored.
                    extension.applyDefaults(texObj, tex);
                }
                textures.add(tex);
            }
        }

        //build materials resources
        JsonValue matNode = root.get("materials");
        if(matNode != null && matNode instanceof JsonArray)
        {
            for(JsonValue elemNode : matNode.asArray())
            {
                JsonObject element = elemNode.asObject();
                // Every parsed material is of the PBR type, whatever its fields hold.
                Material2 material = new Material2(MaterialType.PBR);

                JsonValue nameNode = element.get("name");
                JsonValue extraNode = element.get("extra");

                // When extra is an object, names come only from its id array and the name field is
                // ignored. An extra without id therefore leaves names empty.
                if(extraNode != null && extraNode instanceof JsonObject)
                {
                    JsonValue idsNode = extraNode.asObject().get("id");
                    if(idsNode != null && idsNode instanceof JsonArray)
                    {
                        for(JsonValue idNode : idsNode.asArray())
                        {
                            material.names.add(idNode.asString());
                        }
                    }

                    JsonValue envCoeffNode =  extraNode.asObject().get("environmentLight");
                    if(envCoeffNode != null)
                    {
                        material.properties.put(ENVIRONMENT_COEFF, new FloatProperty( envCoeffNode.asFloat()));
                    }
                }
                else if(nameNode != null)
                {
                    JsonValue nameElem = element.get("name");
                    String nameValue = nameElem != null ? nameElem.asString() : "";
                    // Whitespace is removed before splitting on commas, so "Wood, Metal" yields
                    // the two names Wood and Metal.
                    nameValue = nameValue.replaceAll("\\s+","");
                    String[] names = nameValue.split(",");
                    material.names.addAll(names);
                }
                else
                {
                    material.names.add("UnnamedMaterial" + (autoNameId++));
                }

                JsonValue metallicRoughness = element.get("pbrMetallicRoughness");
                // Base color, metallic and roughness are set only when pbrMetallicRoughness is an
                // object.
                if(metallicRoughness != null && metallicRoughness instanceof JsonObject)
                {
                    JsonObject pbrMetallicRoughness = metallicRoughness.asObject();

                    JsonValue baseColorFactor = pbrMetallicRoughness.get("baseColorFactor");
                    if(baseColorFactor != null && baseColorFactor instanceof JsonArray)
                    {
                        material.properties.put(DIFFUSE_USAGE, new ColorProperty(readColor(baseColorFactor.asArray())));
                    }

                    JsonValue baseColorTexture = pbrMetallicRoughness.get("baseColorTexture");
                    if(baseColorTexture != null && baseColorTexture instanceof JsonObject)
                    {
                        material.properties.put(DIFFUSE_TEXTURE_USAGE, new FieldEntry(loadTexture(baseColorTexture.asObject(), textures)));
                    }

                    JsonValue metallic = pbrMetallicRoughness.get("metallicFactor");
                    // Metallic and roughness default to 1 when the object omits them.
                    material.properties.put(METALLIC_USAGE, new FloatProperty(metallic != null ? metallic.asFloat() : 1f));

                    JsonValue roughness = pbrMetallicRoughness.get("roughnessFactor");
                    material.properties.put(ROUGHNESS_USAGE, new FloatProperty(roughness != null ? roughness.asFloat() : 1f));

                    JsonValue metallicRoughnessTexture = pbrMetallicRoughness.get("metallicRoughnessTexture");
                    if (metallicRoughnessTexture != null && metallicRoughnessTexture instanceof JsonObject)
                    {
                        material.properties.put(METALLIC_ROUGHNESS_TEXTURE_USAGE, new FieldEntry(loadTexture(metallicRoughnessTexture.asObject(), textures)));
                    }
                }

                // Normal, occlusion and emissive textures are read from the material itself, not
                // from pbrMetallicRoughness.
                JsonValue normalTexture = element.get("normalTexture");
                if(normalTexture != null && normalTexture instanceof JsonObject)
                {
                    material.properties.put(NORMAL_TEXTURE_USAGE, new FieldEntry(loadTexture(normalTexture.asObject(), textures)));
                }

                JsonValue occlusionTexture = element.get("occlusionTexture");
                if(occlusionTexture != null && occlusionTexture instanceof JsonObject)
                {
                    // The occlusion copy gets LINEAR filters whatever its sampler says.
                    // loadTexture returns a new object, so the stored entry in textures keeps its
                    // own filters.
                    MaterialDef tex = loadTexture(occlusionTexture.asObject(), textures);
                    tex.minFilter = FilterMode.LINEAR;
                    tex.magFilter = FilterMode.LINEAR;
                    material.properties.put(AMBIENT_TEXTURE_USAGE, new FieldEntry(tex));
                }

                JsonValue emissiveTexture = element.get("emissiveTexture");
                if(emissiveTexture != null && emissiveTexture instanceof JsonObject)
                {
                    material.properties.put(EMISSIVE_TEXTURE_USAGE, new FieldEntry(loadTexture(emissiveTexture.asObject(), textures)));
                }

                JsonValue emissive = element.get("emissiveFactor");
                // emissiveFactor goes through readColor, so a three-entry factor gets alpha 1.
                if(emissive != null && emissive instanceof JsonArray)
                {
                    material.properties.put(EMISSIVE_USAGE, new ColorProperty(readColor(emissive.asArray())));
                }

                JsonValue alphaMode = element.get("alphaMode");
                if(alphaMode != null && alphaMode.asString().equals("BLEND")) //OPAQUE, MASK, BLEND
                {
                    material.alphaMode = AlphaMode.ALPHA_MODE_DEFAULT;
                }

                JsonValue alphaCutoff = element.get("alphaCutoff");
                // MASK stores alphaCutoff, or 0.5 when it is absent; for any other mode
                // alphaCutoff is ignored.
                if(alphaMode != null && alphaMode.asString().equals("MASK")) //OPAQUE, MASK, BLEND
                {
                    if(alphaCutoff != null)
                    {
                        material.properties.put(ALPHA_MASK_USAGE, new FloatProperty(alphaCutoff.asFloat()));
                    }
                    else
                    {
                        material.properties.put(ALPHA_MASK_USAGE, new FloatProperty(0.5f));
                    }

                    material.alphaMode = AlphaMode.ALPHA_MODE_DEFAULT;
                }

                JsonValue doubleSided = element.get("doubleSided");
                // doubleSided is stored only when present, so an absent flag adds no property.
                if(doubleSided != null)
                {
                    material.properties.put(DOUBLE_SIDED_USAGE, new BooleanProperty(doubleSided.asBoolean()));
                }

                // Extensions see the material after all core properties above are set, and they
                // get this loader and the full texture list.
                for(GltfExtension extension : extensions)
                {
                    extension.loadTextures(element, textures, this, material);
                }

                materials.add(material);
            }
        }

        //Create default material
        Material2 material = new Material2(MaterialType.PBR);
        // Appended after every parsed material, so parsed indices are unchanged and the default is
        // always the last entry. Its diffuse color is built from 1, and roughness and metallic are
        // 1.
        material.names.add("default_material");
        material.properties.put(DIFFUSE_USAGE, new ColorProperty(new Color4((Float)1f)));
        material.properties.put(ROUGHNESS_USAGE, new FloatProperty((Float)1f));
        material.properties.put(METALLIC_USAGE, new FloatProperty((Float)1f));
        materials.add(material);

        return materials;
    }
}
