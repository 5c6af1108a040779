/*
 * Wraps a loaded libGDX texture as asset data, so releasing the asset releases the GL texture.
 * Filter and wrap settings are given as this class's enums, each carrying its matching libGDX
 * constant in gdx, and are applied straight to the texture. Cube maps use the subclass.
 */
package app.gfx;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

import app.data.AssetData;
import task.AssetLoadTask;

/** A loaded texture asset: the libGDX texture and its sampling settings. */
public class ColorValue extends AssetData {
    public final GLTexture texture;

    public ColorValue(AssetLoadTask<?> task, GLTexture texture) {
        super(task);
        this.texture = texture;
    }

    /**
     * Frees the GL texture, so it cannot be drawn or set up afterwards.
     */
    @Override
    public void dispose() {
        texture.dispose();
    }

    public void setFilter(FilterMode min, FilterMode mag) {
        // min applies when the texture is drawn smaller than its size, mag when larger.
        texture.setFilter(min.gdx, mag.gdx);
    }

    public void setWrap(TextureWrap u, TextureWrap v) {
        texture.setWrap(u.gdx, v.gdx);
    }

    /** Texture filters, as named in the model files. */
    public enum FilterMode {
        NEAREST(Texture.TextureFilter.Nearest),
        LINEAR(Texture.TextureFilter.Linear),
        NEAREST_MIPMAP_NEAREST(Texture.TextureFilter.MipMapNearestNearest),
        LINEAR_MIPMAP_NEAREST(Texture.TextureFilter.MipMapLinearNearest),
        NEAREST_MIPMAP_LINEAR(Texture.TextureFilter.MipMapNearestLinear),
        LINEAR_MIPMAP_LINEAR(Texture.TextureFilter.MipMapLinearLinear);

        public final Texture.TextureFilter gdx;

        FilterMode(Texture.TextureFilter gdx) {
            this.gdx = gdx;
        }
    }

    /** Texture wraps, as named in the model files. */
    public enum TextureWrap {
        REPEAT(Texture.TextureWrap.Repeat),
        MIRRORED_REPEAT(Texture.TextureWrap.MirroredRepeat),
        CLAMP_TO_EDGE(Texture.TextureWrap.ClampToEdge);

        public final Texture.TextureWrap gdx;

        TextureWrap(Texture.TextureWrap gdx) {
            this.gdx = gdx;
        }
    }

    /** A loaded cube texture (environment maps). */
    public static class SceneAssetData extends ColorValue {
        /**
         * A Cubemap is a GLTexture, so it is held in the inherited texture field and shares its
         * dispose, filter and wrap.
         */
        public SceneAssetData(AssetLoadTask<?> task, Cubemap cubemap) {
            super(task, cubemap);
        }
    }
}
