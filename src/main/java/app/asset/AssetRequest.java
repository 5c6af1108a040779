package app.asset;

import assets.Asset;

/** A request for an asset of the engine: its name (the file it is loaded from) and the type it loads as. */
public class AssetRequest extends Asset {
    public final Class<?> type;

    public AssetRequest(String name, Class<?> type) {
        super(name);
        this.type = type;
    }
}
