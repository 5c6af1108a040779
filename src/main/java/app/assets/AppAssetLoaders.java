package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.File;

import app.asset.ExpressionLoader;
import app.asset.MirrorLoader;
import app.asset.StringLoader;
import app.content.ContentData;
import app.expression.LoadedModel;
import app.geometry.ShapeGroup;
import app.gfx.ColorValue;
import app.modeldata.ModelData;
import app.shader.ShaderLoader;
import app.textures.TextureLoader;
import app.visualization.DisplayFactory;
import library.SceneMaterials;

/**
 * The app's asset loaders: anchors files, textures, shapes, expressions and shaders; the models
 * (by their file's extension) and their material libraries.
 */
public final class AppAssetLoaders {

    private AppAssetLoaders() {
    }

    /** Gives manager the app's loaders, each over resolver; their assets may be cached. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(AssetManager manager, FileHandleResolver resolver) {
        manager.setLoader(ModelData.class, (AssetLoader) new StringLoader(resolver, true));
        manager.setLoader(ColorValue.class, new TextureLoader(resolver, true));
        manager.setLoader(ShapeGroup.class, (AssetLoader) new MirrorLoader(resolver, true));
        manager.setLoader(LoadedModel.class, (AssetLoader) new ExpressionLoader(resolver, true));
        manager.setLoader(ShaderProgram.class, new ShaderLoader(resolver, true));
        manager.setLoader(ContentData.class, ".glb", (AssetLoader) DisplayFactory.NEW_LOADER.createLoader(resolver, true));
        manager.setLoader(ContentData.class, ".gltf", (AssetLoader) DisplayFactory.SCENE_LOADER.createLoader(resolver, true));
        manager.setLoader(ContentData.class, ".g3dj", (AssetLoader) DisplayFactory.SCENE_LOADER.createLoader(resolver, true));
        manager.setLoader(ContentData.class, ".i3db", (AssetLoader) DisplayFactory.MODEL_LOADER.createLoader(resolver, true));
        manager.setLoader(SceneMaterials.class, ".glb", (AssetLoader) DisplayFactory.DEFAULT_LOADER.createLoader(resolver, true));
        manager.setLoader(SceneMaterials.class, ".json", (AssetLoader) DisplayFactory.MATERIAL_LOADER.createLoader(resolver, true));
    }

    /**
     * Finds an asset by its name: an absolute path (a downloaded model file) as it is, any other
     * name among the app's internal files.
     */
    public static final FileHandleResolver RESOLVER = fileName -> new File(fileName).isAbsolute()
            ? Gdx.files.absolute(fileName)
            : Gdx.files.internal(fileName);

    /** A gateway over a manager of the app's files ({@link #RESOLVER}), with the app's loaders. */
    public static AssetGateway createGateway() {
        final FileHandleResolver resolver = RESOLVER;
        final AssetManager manager = new AssetManager(resolver);
        register(manager, resolver);
        return new AssetGateway(manager);
    }
}
