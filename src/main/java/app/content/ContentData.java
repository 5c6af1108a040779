package app.content;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.loader.ModelDecoder;
import collection.ArrayList2;
import gltf.MaterialDef;
import java.util.HashMap;
import materials.Material2;
import mesh.ModelGraphic;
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
}
