package app.keys;

/** The key an asset is loaded and looked up under (every assets.Asset is one: a request, a load task). */
public interface AssetKey {
}
