/*
 * Returns textures and color values straight from the libGDX AssetManager passed to the
 * constructor, looked up by path and requested type.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetManager;
import app.gfx.AssetLoader;
import app.gfx.ColorValue;

/**
 * Implémentation de AssetLoader utilisant la libGDX AssetManager.
 */
public class AssetManagerLoader implements AssetLoader {
  public final AssetManager assetManager;

  public AssetManagerLoader(AssetManager assetManager) {
    this.assetManager = assetManager;
  }

  @Override
  public ColorValue.SceneAssetData loadTexture(String asset_path) {
    // AssetManager.get throws if nothing is loaded under this path yet; it does not start a load.
    return assetManager.get(asset_path, ColorValue.SceneAssetData.class);
  }

  @Override
  public ColorValue load(String asset_path) {
    return assetManager.get(asset_path, ColorValue.class);
  }
}
