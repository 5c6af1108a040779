package textures;

/**
 * The material a shade applies to the parts of a furniture: the request of the asset it is loaded
 * from ({@link app.asset.AssetRequest} is one).
 */
public interface TextureCombo {
}
