package app.engine2;

import app.asset.AssetRequest;
import app.gfx.ColorValue;

/** The engine's textures: the request that loads a texture file of the app's assets. */
public final class TextureLoader {

    private TextureLoader() {
    }

    /** A request for the texture in the file at path. */
    public static AssetRequest request(String path) {
        return new AssetRequest(path, ColorValue.class);
    }
}
