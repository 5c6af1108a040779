/*
 * Loads a ColorValue.SceneAssetData through a TextureMapLoader that reads files via the resolver
 * this loader was given. The params payload must be a DescriptorParams.MapParams; with no params
 * the result is null and nothing is loaded.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.gfx.ColorValue;
import app.loader.TextureMapLoader;
import params.DescriptorParams;
import app.resolve.ResolverReader;
import task.AssetLoadTask;

public class ParserLoader extends SynchronousAssetLoader
{
    public final TextureMapLoader parser;
    public final boolean enabled;

    public ParserLoader( final FileHandleResolver resolver, final boolean enabled )
    {
        super(resolver);
        this.enabled = enabled;
        // The reader wraps the loader's own resolver, so texture map files are located the same
        // way as the asset itself.
        final ResolverReader reader = new ResolverReader(resolver);
        this.parser = new TextureMapLoader(reader);
    }

    @Override
    public Array getDependencies( final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        return null;
    }

    @Override
    public Object load( final AssetManager manager, final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        final ColorValue.SceneAssetData scene;

        final LoaderParams loaderParams = (LoaderParams)parameters;
        if (loaderParams != null)
        {
            final DescriptorParams.MapParams textures = (DescriptorParams.MapParams)loaderParams.payload;

            // The asset name serves as both the task name and its input, while the MapParams
            // supply the per-axis files; the second load argument is passed as null.
            final AssetLoadTask task = new AssetLoadTask<>(name, textures, name, ColorValue.SceneAssetData.class, this.enabled);
            scene = (ColorValue.SceneAssetData)this.parser.load(task, null);
        }
        else
        {
            scene = null;
        }

        return scene;
    }
}
