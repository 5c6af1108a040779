package library;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.loader.ModelDecoder;
import collection.ArrayList2;
import java.util.HashMap;
import materials.Material2;
import app.content.ContentData;
import scene.Scene;

/**
 * The materials of a model file read for its materials only, with the textures they name (loaded
 * first by the asset manager, as the file's dependencies).
 */
public class SceneMaterials extends MaterialLibrary {

    /** Decodes a model file's scene, read for its materials, into its library. */
    public static final ModelDecoder.ModelLoaderFactory<SceneMaterials> DECODER = SceneMaterials::new;

    public final ArrayList2<Material2> materials;
    /** The materials' textures, by path. */
    public final HashMap<String, ColorValue> textures;

    public SceneMaterials(Scene scene, AssetLoader loader) {
        super(scene.task);
        this.materials = scene.materials;
        this.textures = ContentData.loadTextures(scene.materials, loader);
    }
}
