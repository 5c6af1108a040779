package app.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import cache.CacheKeyFactory;
import params.DescriptorParams;
import task.AssetLoadTask;

/**
 * Builds the texture of a texture load (its file named by the task, its params a
 * {@link DescriptorParams}) and keeps those whose task is cacheable, so a texture that several
 * models use is read once.
 */
public class AssetCache {
    public final CacheKeyFactory keys;
    public final Map<String, ColorValue> textures = new HashMap<>();

    public AssetCache(CacheKeyFactory keys) {
        this.keys = keys;
    }

    /** The texture of the task: the kept one when there is one, else a newly read one. */
    public ColorValue get(AssetLoadTask<?> task, AssetLoader loader) {
        String key = keys.keyOf(task);
        if (task.cacheable) {
            ColorValue kept = textures.get(key);
            if (kept != null) {
                return kept;
            }
        }
        ColorValue texture = read(task);
        if (task.cacheable) {
            textures.put(key, texture);
        }
        return texture;
    }

    /** Reads the file into a texture, with the sampling settings of its params when they have them. */
    public ColorValue read(AssetLoadTask<?> task) {
        DescriptorParams params = (DescriptorParams) task.params;
        FileHandle file = params.internal ? Gdx.files.internal(task.fileName) : Gdx.files.absolute(task.fileName);
        boolean mipMaps = params.resolved && params.minFilter != null && params.minFilter.gdx.isMipMap();
        ColorValue texture = new ColorValue(task, new Texture(file, mipMaps));
        if (params.resolved) {
            if (params.minFilter != null && params.magFilter != null) {
                texture.setFilter(params.minFilter, params.magFilter);
            }
            if (params.wrapU != null && params.wrapV != null) {
                texture.setWrap(params.wrapU, params.wrapV);
            }
        }
        return texture;
    }
}
