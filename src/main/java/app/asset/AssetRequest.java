package app.asset;

import app.params.AssetParams;
import assets.Asset;
import textures.TextureCombo;

/**
 * A request for an asset of the engine: its name (the file it is loaded from), the type it loads as,
 * the params its loader reads it with, and whether the loaded asset may be kept and shared.
 */
public class AssetRequest extends Asset implements TextureCombo {
    public final Class<?> type;
    public final AssetParams params;
    /** Whether the built asset may be kept and shared by later loads of the same name. */
    public final boolean cacheable;

    public AssetRequest(String name, Class<?> type) {
        this(name, null, type, false);
    }

    public AssetRequest(String name, AssetParams params, Class<?> type, boolean cacheable) {
        super(name);
        this.type = type;
        this.params = params;
        this.cacheable = cacheable;
    }

    /** A request of no given type (its loader is chosen by the name's extension), with those params. */
    public static AssetRequest create(String name, AssetParams params, boolean cacheable) {
        return new AssetRequest(name, params, null, cacheable);
    }

    /** A request of no given type and default params. */
    public static AssetRequest create(String name, boolean cacheable) {
        return create(name, null, cacheable);
    }

    /** The same as {@link #create(String, boolean)}, under the name the commands use. */
    public static AssetRequest of(String name, boolean cacheable) {
        return create(name, null, cacheable);
    }
}
