/*
 * Turns a parsed glTF JSON document into scene content: materials, one mesh per glTF primitive
 * with an interleaved float vertex array, and a node tree whose roots are added to the scene.
 * loadModel runs strictly in order: it checks extensions, adds materials and renames their
 * normal-texture entries, builds meshes, builds nodes, links parents to children, then scales
 * roots. The mesh pass fills primitivesByMesh and partMaterials, and the node pass reads both, so
 * meshes must be built before nodes. Accessor data comes from a PipelineWrapper indexed by glTF
 * accessor number.
 */
package gltf;

import app.asset2.ArrayColorParser;
import app.asset2.MaterialParser;
import app.gltf.extensions.AtlasExtension;
import app.gltf.extensions.DracoExtension;
import app.gltf.extensions.FalloffExtension;
import app.gltf.extensions.GltfExtension;
import app.gltf.extensions.TextureTransformExtension;
import app.loader.Errors.ParseException2;
import app.loader.NodeValues;
import gltf.PipelineWrapper;
import app.util.MiscUtils;
import model.Mesh;
import model.Mesh.MeshPrimitive;
import model.Mesh.MeshPrimitive.PrimitiveMode;
import model.Node;
import model.Node.NodePart;
import scene.Scene;
import model.VertexAttribute2;
import materials.Material2;
import materials.MaterialUsage;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import params.ResourceContext;
import loader.model.AccessorReader;
import collection.ArrayList2;
import matrix.Matrix42;
import mesh.ModelGraphic;
import app.geometry.FloatPoint;
import math.Vector32;
import vec4.Quaternion2;

/**
 * Loader for a glTF JSON root; the material parser, resource context and content passed to the
 * constructor are held by the base class and read in loadModel as loader, asset and content.
 */
public class GltfLoader extends AbstractLoader<ResourceContext, JsonObject> {

    /**
     * Extensions this loader accepts; parseExtensions matches document names against these shared
     * instances and returns the same objects, not copies.
     */
    public static final Iterable<GltfExtension> SUPPORTED_EXTENSIONS;
    /**
     * Maps each built primitive to its glTF material index; primitives with no "material" member
     * are absent and later get "default_material". Keys are the primitive objects themselves.
     */
    public final HashMap<MeshPrimitive, Integer> partMaterials = new HashMap<>();

    /**
     * glTF mesh index to the primitives built from it, in document order; node "mesh" references
     * are resolved here, so an index with no entry means out of range.
     */
    public final HashMap<Integer, ArrayList2<MeshPrimitive>> primitivesByMesh = new HashMap<>();

    static {
        // The four supported extensions are registered once when the class loads.
        final ArrayList2<GltfExtension> gltfExtensions = new ArrayList2<>(4);
        final GltfExtension[] values = {new TextureTransformExtension(), new AtlasExtension(), new FalloffExtension(), new DracoExtension()};
        gltfExtensions.addAll(values);
        SUPPORTED_EXTENSIONS = gltfExtensions;
    }

    public GltfLoader(
            final MaterialParser<ResourceContext, JsonObject> parser,
            ResourceContext<ModelGraphic> resourceProvider,
            final JsonObject content) {
        super(parser, resourceProvider, content);
    }

    /**
     * Reads a JSON array of exactly three numbers into a vector; any other length throws a
     * ParseException2, so a two-element "scale" fails instead of being padded.
     */
    public static Vector32 parseVector3(final JsonArray array) {
        if (array.size() != 3) throw new ParseException2(GltfLoader.class, "Vector size is different of 3");
        return new Vector32(
                array.get(0).asFloat(),
                array.get(1).asFloat(),
                array.get(2).asFloat());
    }

    /**
     * Matches names in the used and required lists against SUPPORTED_EXTENSIONS by exact string
     * equality. Unsupported used names are only logged, while an unsupported required name throws,
     * so loading stops only for extensions the file cannot be read without.
     */
    public static Iterable<GltfExtension> parseExtensions(JsonObject root) {
        final ArrayList2<GltfExtension> supportedPresentExtensions = new ArrayList2<>(16);
        JsonValue memberOfExtensionsUsed = root.get("extensionsUsed");
        // The singular key is read only when the standard plural key is absent.
        if (memberOfExtensionsUsed == null) {
            memberOfExtensionsUsed = root.get("extensionUsed");
        }
        if (memberOfExtensionsUsed != null) {
            for (final JsonValue usedExtension : memberOfExtensionsUsed.asArray()) {
                boolean useUnsupported = true;
                for (final GltfExtension supportedExtension : SUPPORTED_EXTENSIONS) {
                    final String extensionRequiredName = supportedExtension.getExtensionName();
                    if (extensionRequiredName.equals(usedExtension.asString())) {
                        useUnsupported = false;
                        // This loop does not check contains, so a name listed twice under used
                        // ends up twice in the result.
                        supportedPresentExtensions.add(supportedExtension);
                    }
                }
                if (useUnsupported) {
                    MiscUtils.logDebug("WARNING : The parser don't support used extension : " + usedExtension.asString());
                }
            }
        }
        JsonValue memberOfExtensionsRequired = root.get("extensionsRequired");
        if (memberOfExtensionsRequired == null) {
            memberOfExtensionsRequired = root.get("extensionRequired");
        }
        if (memberOfExtensionsRequired != null) {
            for (final JsonValue requiredExtensions : memberOfExtensionsRequired.asArray()) {
                boolean requiredUnsupported = true;
                for (final GltfExtension supportedExtension : SUPPORTED_EXTENSIONS) {
                    final String extensionRequiredName = supportedExtension.getExtensionName();
                    if (extensionRequiredName.equals(requiredExtensions.asString())) {
                        requiredUnsupported = false;
                        // A required extension already added from the used list is not added
                        // again, so a name in both lists appears once.
                        if (!supportedPresentExtensions.contains(supportedExtension))
                            supportedPresentExtensions.add(supportedExtension);
                    }
                }
                if (requiredUnsupported) {
                    throw new ParseException2(GltfLoader.class, "The parser don't support required extension : " + requiredExtensions.asString());
                }
            }
        }
        return supportedPresentExtensions;
    }

    public void loadModel(final Scene scene) {
        final JsonObject json = this.content;
        // Called for its checks: an unsupported required extension throws here, before any
        // material or mesh is added to the scene.
        parseExtensions(json);
        final ArrayList2<Material2> materials = this.loader.parseMaterials(this.content, this.asset, 2);
        scene.materials.addAll(materials);
        // Every material now in scene.materials has a normal-texture entry moved to the
        // bump-texture key under the same FieldEntry; materials without one are left unchanged.
        for (final Material2 material : scene.materials) {
            final Material2.FieldEntry normalEntry = (Material2.FieldEntry) material.properties.get(MaterialUsage.NORMAL_TEXTURE_USAGE);
            if (normalEntry == null) continue;
            material.properties.remove(MaterialUsage.NORMAL_TEXTURE_USAGE);
            material.properties.put(MaterialUsage.BUMP_TEXTURE_USAGE, normalEntry);
        }
        final JsonValue jsonMeshes = json.get("meshes");
        final PipelineWrapper pipelineWrapper = new PipelineWrapper(json, this.asset);
        int globalMeshpartIndex = 0;
        int meshIndex = 0;
        // Each glTF mesh gets an empty list in primitivesByMesh before its primitives are read, so
        // a mesh with no primitives still resolves for nodes, to zero parts.
        for (final JsonValue mesh : jsonMeshes.asArray()) {
            final JsonObject meshObject = mesh.asObject();

            this.primitivesByMesh.put(meshIndex, new ArrayList2<>(16));
            String meshId = "unnamed_mesh";
            final JsonValue name = meshObject.get("name");
            if (name != null) {
                meshId = name.asString();
            }
            // Applies to every primitive of this mesh; it keeps the FloatPoint default unless an
            // "extra" object with a two-element "uvRealScale" is given.
            FloatPoint uvRealScale = new FloatPoint();
            final JsonValue extra = meshObject.get("extra");
            if (extra != null) {
                final JsonArray uvScaleArray = extra.asObject().get("uvRealScale").asArray();
                if (uvScaleArray.size() != 2) throw new ParseException2(GltfLoader.class, "Vector size is different of 2");
                uvRealScale = new FloatPoint(
                        ArrayColorParser.readComponent(uvScaleArray, 0),
                        ArrayColorParser.readComponent(uvScaleArray, 1));
            }
            for (final JsonValue primitive : meshObject.get("primitives").asArray()) {
                final Mesh meshPart = new Mesh();
                // Each primitive becomes its own Mesh, numbered by a counter that runs across all
                // meshes: the first primitive of mesh "Box" is "Box0", the next one anywhere is
                // "...1".
                meshPart.id = meshId + globalMeshpartIndex;
                final HashMap<VertexAttribute2, AccessorReader<? extends Number>> accessorsMap = new HashMap<>();
                int nForm = 0;
                // Attribute names with no case below, such as JOINTS_0 or COLOR_1, leave attribute
                // null and are skipped, adding nothing to nForm or the vertex layout.
                for (final JsonObject.Member accessor : primitive.asObject().get("attributes").asObject()) {
                    final int meshAccessor = accessor.value.asInt();
                    final AccessorReader<? extends Number> values = pipelineWrapper.target.get(meshAccessor);
                    VertexAttribute2 attribute = null;
                    if (accessor.name.startsWith("TEXCOORD_")) {
                        // The set number follows the last underscore, so "TEXCOORD_1" gives
                        // texture coordinate set 1.
                        attribute = VertexAttribute2.texCoord(Integer.decode(accessor.name.substring(accessor.name.lastIndexOf("_") + 1)));
                    } else {
                        switch (accessor.name) {
                            case "POSITION":
                                attribute = VertexAttribute2.position();
                                break;
                            case "NORMAL":
                                attribute = VertexAttribute2.normal();
                                break;
                            case "TANGENT":
                                attribute = VertexAttribute2.tangent();
                                break;
                            case "COLOR_0":
                                attribute = VertexAttribute2.color();
                                break;
                        }
                    }
                    if (attribute != null) {
                        nForm += attribute.size;
                        accessorsMap.put(attribute, values);
                    }
                }
                // The vertex count is taken from whichever accessor the HashMap yields first; if
                // no attribute was recognised the map is empty and next() throws.
                final AccessorReader<? extends Number> firstAccessor = accessorsMap.entrySet().iterator().next().getValue();
                // Count is total values divided by components per vertex, for example 36 values
                // with 3 components give 12 vertices.
                final int vertexCount = firstAccessor.values.size / firstAccessor.componentCount;
                // One float slot per vertex per attribute component: with attribute sizes 3 and 2,
                // nForm is 5 and 12 vertices need 60 floats.
                final float[] vertices = new float[vertexCount * nForm];
                int verticesIndex = 0;
                // Vertices are interleaved: for each vertex, each attribute's components are
                // written back to back in the map's iteration order.
                for (int index = 0; index < vertexCount; index++) {
                    for (final Map.Entry<VertexAttribute2, AccessorReader<? extends Number>> entry : accessorsMap.entrySet()) {
                        final AccessorReader<? extends Number> accessor = entry.getValue();
                        final Number[] components = new Number[accessor.componentCount];
                        for (int t = 0; t < accessor.componentCount; t++) {
                            components[t] = accessor.values.get(index * accessor.componentCount + t);
                        }
                        // Only entry.getKey().size components are copied per attribute, so the
                        // layout follows the attribute sizes summed into nForm, not the accessor's
                        // componentCount.
                        for (int t = 0; t < entry.getKey().size; t++) {
                            vertices[verticesIndex] = (float) components[t];
                            verticesIndex++;
                        }
                    }
                }
                int indicesAccessorIndex = -1;
                final JsonValue indicesValue = primitive.asObject().get("indices");
                if (indicesValue != null) {
                    indicesAccessorIndex = indicesValue.asInt();
                }
                final int finalIndicesAccessorIndex = indicesAccessorIndex;
                {
                    // A negative index means the primitive has no "indices" member and gets a
                    // sequential index list below.
                    final ArrayList2<? extends Number> s1 = finalIndicesAccessorIndex < 0 ? null : pipelineWrapper.target.get(finalIndicesAccessorIndex).values;
                    // Taken from the same unmodified HashMap as the interleave loop, so the
                    // attribute order here matches the order of the values in vertices.
                    meshPart.attributes = accessorsMap.keySet().toArray(new VertexAttribute2[0]);
                    meshPart.vertices = vertices;
                    final MeshPrimitive primitivePart = new MeshPrimitive();
                    primitivePart.id = meshPart.id + "_meshpart" + globalMeshpartIndex;
                    primitivePart.uvScale = uvRealScale;
                    PrimitiveMode mode = null;
                    final JsonValue modeValue = primitive.asObject().get("mode");
                    // A primitive without "mode" is treated as mode 4, triangles; a value outside
                    // 0 to 6 leaves mode null.
                    int modeInt = 4;
                    if (modeValue != null) {
                        modeInt = modeValue.asInt();
                    }
                    switch (modeInt) {
                        case 0:
                            mode = PrimitiveMode.POINT;
                            break;
                        case 1:
                            mode = PrimitiveMode.LINE;
                            break;
                        case 2:
                            mode = PrimitiveMode.LINE_LOOP;
                            break;
                        case 3:
                            mode = PrimitiveMode.LINE_STRIP;
                            break;
                        case 4:
                            mode = PrimitiveMode.TRIANGLE;
                            break;
                        case 5:
                            mode = PrimitiveMode.TRIANGLE_STRIP;
                            break;
                        case 6:
                            mode = PrimitiveMode.TRIANGLE_FAN;
                            break;
                    }
                    primitivePart.mode = mode;
                    final ArrayList2<? extends Number> indices = s1;
                    // Without an indices accessor the indices are 0 to vertexCount-1, so 3
                    // vertices give [0, 1, 2]; otherwise each stored value is copied as an
                    // Integer.
                    primitivePart.indices = new int[indices == null ? vertexCount : indices.size];
                    for (int index = 0; index < primitivePart.indices.length; index++) {
                        primitivePart.indices[index] = indices == null ? index : (Integer) indices.get(index);
                    }
                    this.primitivesByMesh.get(meshIndex).add(primitivePart);
                    final JsonValue material = primitive.asObject().get("material");
                    if (material != null) {
                        // Stores the glTF material index, which is resolved against
                        // scene.materials only when nodes are built.
                        this.partMaterials.put(primitivePart, material.asInt());
                    }
                    meshPart.parts = new ArrayList2<>(16);
                    meshPart.parts.add(primitivePart);
                    scene.addMesh(meshPart);
                    ++globalMeshpartIndex;
                }
            }
            ++meshIndex;
        }
        final JsonValue jsonNodes = json.get("nodes");
        final ArrayList2<Node> sceneNodes = new ArrayList2<>(16);
        int i = 0;
        for (final JsonValue jsonNode : jsonNodes.asArray()) {
            final Node node = new Node();
            JsonObject nodeObject = jsonNode.asObject();
            // Fallback id is the scene name, "_node_" and the node's position in the "nodes"
            // array.
            String nodeId = scene.info.name + "_node_" + i;
            final JsonValue name2 = nodeObject.get("name");
            if (name2 != null) {
                nodeId = name2.asString();
            }
            node.id = nodeId;

            final JsonValue jsonMatrix = jsonNode.asObject().get("matrix");
            // A "matrix" member wins: it is split into translation, rotation and scale, and any
            // translation, rotation or scale members are then ignored.
            if (jsonMatrix != null) {
                final float[] matrixValues = new float[16];
                for (int j = 0; j < 16; j++) {
                    matrixValues[j] = NodeValues.getFloatAt(jsonMatrix, j);
                }
                Matrix42 matrix4 = new Matrix42(matrixValues);
                matrix4.getTranslation(node.translation);
                matrix4.getRotation(node.rotation, true);
                matrix4.getScale(node.scale);
            } else {
                final JsonValue jsonTranslation = jsonNode.asObject().get("translation");
                if (jsonTranslation != null) {
                    node.translation.set(parseVector3(jsonTranslation.asArray()));
                }
                final JsonValue jsonRotation = jsonNode.asObject().get("rotation");
                if (jsonRotation != null) {
                    final JsonArray rotationArray = jsonRotation.asArray();
                    // Rotation must have exactly four components, read in array order into the
                    // quaternion constructor.
                    if (rotationArray.size() != 4) throw new ParseException2(GltfLoader.class, "Vector size is different of 4");
                    node.rotation.setRotation(new Quaternion2(
                            ArrayColorParser.readComponent(rotationArray, 0),
                            ArrayColorParser.readComponent(rotationArray, 1),
                            ArrayColorParser.readComponent(rotationArray, 2),
                            ArrayColorParser.readComponent(rotationArray, 3)));
                }
                final JsonValue jsonScale = jsonNode.asObject().get("scale");
                if (jsonScale != null) {
                    node.scale.set(parseVector3(jsonScale.asArray()));
                }
            }
            final JsonValue jsonMesh = jsonNode.asObject().get("mesh");
            if (jsonMesh != null) {
                // A negative or too large mesh index has no entry in primitivesByMesh and is
                // rejected just below.
                final ArrayList2<MeshPrimitive> meshPrimitives = this.primitivesByMesh.get(jsonMesh.asInt());
                if (meshPrimitives == null) {
                    throw new ParseException2(GltfLoader.class, "Node mesh index out of range : " + jsonMesh.asInt());
                }
                // The node gets one part per primitive of its mesh, pointing at the primitive id
                // built in the mesh pass.
                for (final MeshPrimitive part : meshPrimitives) {
                    final NodePart nodePart = new NodePart();
                    nodePart.meshPartId = part.id;
                    if (this.partMaterials.containsKey(part)) {
                        // The material id is the first name of the material at that index in
                        // scene.materials.
                        nodePart.materialId = scene.materials.get(this.partMaterials.get(part)).names.get(0);
                    } else {
                        nodePart.materialId = "default_material";
                    }
                    node.parts.add(nodePart);
                }
            }
            sceneNodes.add(node);
            ++i;
        }
        // Starts as every node; each node found as a child is removed, so what remains are the
        // nodes with no parent.
        final ArrayList2<Node> rootNodes = new ArrayList2<>(sceneNodes);
        // Parent index per node, -1 meaning none yet; used both to reject a second parent and to
        // walk ancestor chains.
        final int[] parentIndices = new int[jsonNodes.asArray().size()];
        Arrays.fill(parentIndices, -1);
        for (int i2 = 0; i2 < jsonNodes.asArray().size(); i2++) {
            final JsonValue children = jsonNodes.asArray().get(i2).asObject().get("children");
            if (children != null) {
                int[] nodeChildren = new int[children.asArray().size()];
                for (int j2 = 0; j2 < nodeChildren.length; j2++) {
                    nodeChildren[j2] = children.asArray().get(j2).asInt();
                }
                final Node node2 = sceneNodes.get(i2);
                for (int j3 = 0; j3 < nodeChildren.length; j3++) {
                    final int childIndex = nodeChildren[j3];
                    if (childIndex < 0 || childIndex >= parentIndices.length) {
                        throw new ParseException2(GltfLoader.class, "Node child index out of range : " + childIndex);
                    }
                    if (parentIndices[childIndex] != -1) {
                        throw new ParseException2(GltfLoader.class, "Node has more than one parent : " + childIndex);
                    }
                    // Walks up from the current parent through recorded parents; meeting the child
                    // means a cycle. Example: node 0 lists child 1, then node 1 lists child 0: the
                    // walk goes 1, then parentIndices[1] is 0, which equals the child, so it
                    // throws. A node listing itself fails at the first step.
                    for (int ancestor = i2; ancestor != -1; ancestor = parentIndices[ancestor]) {
                        if (ancestor == childIndex) {
                            throw new ParseException2(GltfLoader.class, "Node hierarchy contains a cycle : " + childIndex);
                        }
                    }
                    // The parent is recorded only after all three checks pass, so a rejected link
                    // never changes the arrays.
                    parentIndices[childIndex] = i2;
                    final Node child = sceneNodes.get(childIndex);
                    rootNodes.remove(child);
                    node2.children.add(child);
                }
            }
        }
        // A missing "generator" leaves this empty, so such files always get the root scaling
        // below.
        String generator = "";
        JsonValue asset = json.get("asset");
        JsonValue generatorValue = asset.asObject().get("generator");
        if (generatorValue != null) {
            generator = generatorValue.asString();
        }
        // Files from other generators get their root scale and root translations multiplied by 1000
        if (!generator.contains("Corvantis")) {
            // Only roots are scaled, since children inherit the change through their parents'
            // transforms.
            for (final Node rootNode : rootNodes) {
                rootNode.scale.scaleBy(1000.0f);
            }
            for (final Node node3 : rootNodes) {
                node3.translation.scaleBy(1000.0f);
            }
        }
        // Only parentless nodes are added directly; children reach the scene through their
        // parents' children lists.
        for (final Node rootNode2 : rootNodes) {
            scene.addNode(rootNode2);
        }
    }
}
