/*
 * Loads a ColorValue asset synchronously for the libGDX AssetManager. load turns the optional
 * loader parameters into a descriptor, then wraps the file name and descriptor in a load task. It
 * hands that task to this loader's own asset cache and returns the cache's result. No dependencies
 * are declared, so the manager queues nothing before load.
 */
package app.asset;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.loader.AssetCache;
import cache.CacheKeyFactory;
import app.params.AssetParams;
import params.DescriptorParams;
import task.AssetLoadTask;
import app.gfx.ColorValue;

public class EffectLoader extends SynchronousAssetLoader<ColorValue, LoaderParams<ColorValue, ?>>
{
    public final AssetCache cache;
    public final boolean cacheEnabled;

    public EffectLoader(FileHandleResolver resolver, boolean cacheEnabled)
    {
        super(resolver);
        this.cacheEnabled = cacheEnabled;
        this.cache = new AssetCache(new CacheKeyFactory());
    }

    @Override
    public ColorValue load(AssetManager assetManager, String fileName, FileHandle file, LoaderParams parameter)
    {
        DescriptorParams descriptor;
        // A payload, when present, must be a DescriptorParams or the cast below throws
        // ClassCastException. That same object is then filled in and used, not a copy.
        AssetParams payload = (parameter == null) ? null : parameter.payload;

        if (payload == null)
        {
            descriptor = new DescriptorParams();
            descriptor.internal = (file.type() == Files.FileType.Internal);
        }
        else
        {
            descriptor = (DescriptorParams) payload;
        }

        if (descriptor.extension == null)
        {
            // Takes the text after the last dot, so "fx/glow.effect" gives "effect"; with no dot,
            // lastIndexOf is -1 and the whole name is used.
            descriptor.extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        }

        AssetLoadTask task = new AssetLoadTask<>(fileName, descriptor, fileName, ColorValue.class, cacheEnabled);

        ColorValue item = (ColorValue) cache.get(task, null);

        return item;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LoaderParams parameter)
    {
        return null;
    }
}
