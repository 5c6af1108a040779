package app.gfx;

/** Gives decoders the textures a model refers to, by path. */
public interface AssetLoader {
    /** The cube texture loaded under this path. */
    ColorValue.SceneAssetData loadTexture(String path);

    /** The texture loaded under this path. */
    ColorValue load(String path);
}
