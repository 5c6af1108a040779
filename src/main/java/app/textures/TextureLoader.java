package app.textures;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import app.asset.LoaderParams;
import app.gfx.ColorValue;
import params.DescriptorParams;
import scene.SceneSpec;
import task.AssetLoadTask;

/**
 * Loads a texture file, or a texture embedded in its model's binary data, as a {@link ColorValue}.
 * With resolved {@link DescriptorParams}, the texture takes their filters and wraps (copied from
 * its model's texture spec); otherwise it keeps libGDX's defaults.
 */
public class TextureLoader extends SynchronousAssetLoader<ColorValue, AssetLoaderParameters<ColorValue>> {
    public final boolean cacheable;

    public TextureLoader(FileHandleResolver resolver, boolean cacheable) {
        super(resolver);
        this.cacheable = cacheable;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ColorValue> parameters) {
        return null;
    }

    @Override
    public ColorValue load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ColorValue> parameters) {
        final DescriptorParams params = parameters instanceof LoaderParams
                && ((LoaderParams<?, ?>) parameters).payload instanceof DescriptorParams
                ? (DescriptorParams) ((LoaderParams<?, ?>) parameters).payload : null;
        final boolean mipmaps = params != null && params.resolved && params.minFilter != null
                && params.minFilter.name().contains("MIPMAP");
        final Texture texture = params != null && params.embedded != null
                ? texture(new Pixmap(read(params.embedded), 0, params.embedded.length), mipmaps)
                : new Texture(file, mipmaps);
        final ColorValue value = new ColorValue(
                new AssetLoadTask<>(fileName, params, null, ColorValue.class, cacheable), texture);
        if (params != null && params.resolved) {
            if (params.minFilter != null && params.magFilter != null) {
                value.setFilter(params.minFilter, params.magFilter);
            }
            if (params.wrapU != null && params.wrapV != null) {
                value.setWrap(params.wrapU, params.wrapV);
            }
        }
        return value;
    }

    /** A texture uploaded from the given pixmap, which is disposed afterwards since the texture does not own it. */
    private static Texture texture(Pixmap pixmap, boolean mipmaps) {
        try {
            return new Texture(pixmap, mipmaps);
        } finally {
            pixmap.dispose();
        }
    }

    /** The image bytes of an embedded texture, read again from their start (textures of several materials share them). */
    private static byte[] read(SceneSpec embedded) {
        final byte[] image = new byte[embedded.length];
        synchronized (embedded.stream) {
            embedded.stream.reset();
            embedded.stream.read(image, 0, image.length);
        }
        return image;
    }
}
