package app.keys;

/** The key an asset is loaded and looked up under (its load: task.AssetLoadTask). */
public interface AssetKey {
}
