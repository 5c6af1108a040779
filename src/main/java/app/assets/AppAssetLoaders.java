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
import app.expression.LoadedModel;
import app.geometry.ShapeGroup;
import app.gfx.ColorValue;
import app.modeldata.ModelData;
import app.shader.ShaderLoader;
import app.textures.TextureLoader;

/** The app's asset loaders: anchors files, textures, shapes, expressions and shaders. */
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
