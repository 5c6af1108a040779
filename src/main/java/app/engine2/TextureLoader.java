package app.engine2;

import app.asset.AssetRequest;
import app.gfx.ColorValue;

/** The engine's textures: the request that loads a texture file of the app's assets. */
public final class TextureLoader {

    /** The engine's display flags: bit 2 shows the tracked planes' overlay over the AR view. */
    public static int FLAGS;

    /** The keyboard modifiers held, as the input reports them: bit 64 is the ctrl key. */
    public static int keyFlags;

    /** The side, in pixels, of the image buttons drawn over the 3D view (a dimension display's flip button). */
    public static int buttonSize = 64;

    /** The size sprites of the textures are drawn at unless told otherwise: the button size. */
    public static final float DEFAULT_PARAMETERS = 64f;

    private TextureLoader() {
    }

    /** A request for the texture in the file at path. */
    public static AssetRequest request(String path) {
        return new AssetRequest(path, ColorValue.class);
    }
}
