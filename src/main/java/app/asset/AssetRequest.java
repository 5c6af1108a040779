package app.asset;

/** A request for an asset of the engine: the file it is loaded from and the type it loads as. */
public class AssetRequest {
    public final String path;
    public final Class<?> type;

    public AssetRequest(String path, Class<?> type) {
        this.path = path;
        this.type = type;
    }
}
