package app.content;

import app.gfx.AssetLoader;
import app.material.FloatMaterialAttribute;
import app.material.IntMaterialAttribute;
import app.material.MaterialAttribute;
import app.material.MaterialAttributes;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.gfx.ColorValue;
import app.loader.ModelDecoder;
import collection.ArrayList2;
import gltf.MaterialDef;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import materials.Material2;
import materials.MaterialUsage;
import mesh.ModelGraphic;
import model.Mesh;
import model.Node;
import model.VertexAttribute2;
import scene.Scene;

/**
 * A model loaded whole, from the content that comes with its load (a JSON text, a binary buffer)
 * or from its file: the meshes, nodes and materials read from it, with the textures its materials
 * name (its loader has the asset manager load them first, as the model's dependencies).
 */
public class ContentData extends ModelGraphic {

    /** Decodes a model file's scene into its graphic. */
    public static final ModelDecoder.GlbLoaderFactory<ContentData> DECODER = ContentData::new;

    public final Scene scene;
    /** The materials' textures, by path. */
    public final HashMap<String, ColorValue> textures;

    public ContentData(Scene scene, AssetLoader loader) {
        super(scene.task);
        this.scene = scene;
        this.textures = loadTextures(scene.materials, loader);
    }

    /**
     * The textures the materials' texture entries name, taken from the loader: the same paths the
     * model loader gave the asset manager as dependencies.
     */
    public static HashMap<String, ColorValue> loadTextures(ArrayList2<Material2> materials, AssetLoader loader) {
        final HashMap<String, ColorValue> textures = new HashMap<>();
        for (final Material2 material : materials) {
            for (final Material2.MaterialProperty property : material.properties.values()) {
                if (property instanceof Material2.FieldEntry
                        && ((Material2.FieldEntry) property).value instanceof MaterialDef) {
                    final String uri = ((MaterialDef) ((Material2.FieldEntry) property).value).uri;
                    if (!textures.containsKey(uri)) {
                        textures.put(uri, loader.load(uri));
                    }
                }
            }
        }
        return textures;
    }

    private Model model;

    /** The libGDX model of the scene, made on first use (its meshes on the GL context) and disposed with the asset. */
    public Model model() {
        if (model == null) {
            model = new Model(modelData());
            // Each material is dressed as the file gives it.
            for (final Material2 material : scene.materials) {
                for (final String name : material.names) {
                    dress(model.getMaterial(name), material, textures);
                }
            }
        }
        return model;
    }

    /**
     * Gives drawn the shading type of material (the shader provider it is drawn with), and its colours,
     * coefficients and loaded textures (from textures, by path) under the attribute types MaterialAttributes gives
     * their usages (opacity stays out: it is a blending attribute).
     */
    public static void dress(Material drawn, Material2 material, Map<String, ColorValue> textures) {
        drawn.set(new IntMaterialAttribute(IntMaterialAttribute.ShadingType, material.type.ordinal()));
        for (final Map.Entry<MaterialUsage, Material2.MaterialProperty> property : material.properties.entrySet()) {
            final Long type = MaterialAttributes.getAttributeType(property.getKey());
            if (type == null || type == BlendingAttribute.Type) {
                continue;
            }
            if (property.getValue() instanceof Material2.FloatProperty) {
                drawn.set(new FloatMaterialAttribute(type, ((Material2.FloatProperty) property.getValue()).value));
            } else if (property.getValue() instanceof Material2.ColorProperty) {
                drawn.set(new ColorAttribute(type, ((Material2.ColorProperty) property.getValue()).value));
            } else if (property.getValue() instanceof Material2.FieldEntry
                    && ((Material2.FieldEntry) property.getValue()).value instanceof MaterialDef) {
                // A texture, as MaterialAttributes makes them (the UV atlas setters cast to MaterialAttribute).
                final MaterialDef def = (MaterialDef) ((Material2.FieldEntry) property.getValue()).value;
                final MaterialAttribute texture = new MaterialAttribute(type);
                texture.textureDescription.texture = (Texture) textures.get(def.uri).texture;
                texture.offsetU = def.offset.x;
                texture.offsetV = def.offset.y;
                texture.scaleU = def.scale.x;
                texture.scaleV = def.scale.y;
                texture.uvIndex = def.texCoord;
                drawn.set(texture);
            }
        }
    }

    @Override
    public void dispose() {
        if (model != null) {
            model.dispose();
            model = null;
        }
    }

    /** The scene as libGDX's model data: its meshes and their parts, its nodes, and its materials with their colour. */
    public ModelData modelData() {
        final ModelData data = new ModelData();
        data.id = scene.info.name;
        for (final Mesh mesh : scene.meshes) {
            final ModelMesh modelMesh = new ModelMesh();
            modelMesh.id = mesh.id;
            modelMesh.vertices = mesh.vertices;
            modelMesh.attributes = new VertexAttribute[mesh.attributes.length];
            for (int i = 0; i < mesh.attributes.length; i++) {
                final VertexAttribute2 attribute = mesh.attributes[i];
                modelMesh.attributes[i] = new VertexAttribute(attribute.usage, attribute.numComponents, aliasOf(attribute), attribute.unit);
            }
            modelMesh.parts = new ModelMeshPart[mesh.parts.size];
            for (int i = 0; i < mesh.parts.size; i++) {
                final Mesh.MeshPrimitive primitive = mesh.parts.get(i);
                final ModelMeshPart part = new ModelMeshPart();
                part.id = primitive.id;
                part.primitiveType = primitiveType(primitive.mode);
                part.indices = new short[primitive.indices.length];
                for (int j = 0; j < primitive.indices.length; j++) {
                    part.indices[j] = (short) primitive.indices[j];
                }
                modelMesh.parts[i] = part;
            }
            data.meshes.add(modelMesh);
        }
        final HashSet<String> materialIds = new HashSet<>();
        for (final Material2 material : scene.materials) {
            for (final String name : material.names) {
                final ModelMaterial modelMaterial = new ModelMaterial();
                modelMaterial.id = name;
                final Material2.MaterialProperty diffuse = material.properties.get(MaterialUsage.DIFFUSE_USAGE);
                if (diffuse instanceof Material2.ColorProperty) {
                    modelMaterial.diffuse = ((Material2.ColorProperty) diffuse).value;
                }
                data.materials.add(modelMaterial);
                materialIds.add(name);
            }
        }
        for (final Node node : scene.nodes) {
            data.nodes.add(nodeData(node, data, materialIds));
        }
        return data;
    }

    private static ModelNode nodeData(final Node node, final ModelData data, final HashSet<String> materialIds) {
        final ModelNode modelNode = new ModelNode();
        modelNode.id = node.id;
        modelNode.translation = node.translation.cpy();
        modelNode.rotation = node.rotation.cpy();
        modelNode.scale = node.scale.cpy();
        modelNode.parts = new ModelNodePart[node.parts.size];
        for (int i = 0; i < node.parts.size; i++) {
            final Node.NodePart part = node.parts.get(i);
            final ModelNodePart modelPart = new ModelNodePart();
            modelPart.meshPartId = part.primitiveId != null ? part.primitiveId : part.meshPartId;
            modelPart.materialId = part.materialId;
            // A part whose material the scene does not hold is drawn in a plain one of that name.
            if (part.materialId != null && materialIds.add(part.materialId)) {
                final ModelMaterial plain = new ModelMaterial();
                plain.id = part.materialId;
                data.materials.add(plain);
            }
            modelNode.parts[i] = modelPart;
        }
        modelNode.children = new ModelNode[node.children.size];
        for (int i = 0; i < node.children.size; i++) {
            modelNode.children[i] = nodeData(node.children.get(i), data, materialIds);
        }
        return modelNode;
    }

    private static String aliasOf(final VertexAttribute2 attribute) {
        switch (attribute.usage) {
            case VertexAttribute2.POSITION:
                return ShaderProgram.POSITION_ATTRIBUTE;
            case VertexAttribute2.NORMAL:
                return ShaderProgram.NORMAL_ATTRIBUTE;
            case VertexAttribute2.TEXTURE_COORDINATES:
                return ShaderProgram.TEXCOORD_ATTRIBUTE + attribute.unit;
            case VertexAttribute2.TANGENT:
                return ShaderProgram.TANGENT_ATTRIBUTE;
            case VertexAttribute2.BINORMAL:
                return ShaderProgram.BINORMAL_ATTRIBUTE;
            default:
                return ShaderProgram.COLOR_ATTRIBUTE;
        }
    }

    private static int primitiveType(final Mesh.MeshPrimitive.PrimitiveMode mode) {
        switch (mode) {
            case POINT:
                return GL20.GL_POINTS;
            case LINE:
                return GL20.GL_LINES;
            case LINE_LOOP:
                return GL20.GL_LINE_LOOP;
            case LINE_STRIP:
                return GL20.GL_LINE_STRIP;
            case TRIANGLE_STRIP:
                return GL20.GL_TRIANGLE_STRIP;
            case TRIANGLE_FAN:
                return GL20.GL_TRIANGLE_FAN;
            default:
                return GL20.GL_TRIANGLES;
        }
    }
}
