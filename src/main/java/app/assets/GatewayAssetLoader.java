/*
 * Passes texture and color-value loading to the AssetGateway given to the constructor and casts
 * whatever its fetch returns to the requested type; no filter or wrap settings are applied here.
 */
package app.assets;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.assets.AssetGateway;
import app.asset.AssetRequest;

public class GatewayAssetLoader implements AssetLoader {

  public GatewayAssetLoader(AssetGateway gateway) {
    this.gateway = gateway;
  }

  public final AssetGateway gateway;

  @Override
  public ColorValue.SceneAssetData loadTexture(String path) {
    return (ColorValue.SceneAssetData) gateway.fetch(new AssetRequest(
      path,
      null,
      ColorValue.SceneAssetData.class,
      false
    ));
  }

  @Override
  public ColorValue load(String path) {
    return (ColorValue) gateway.fetch(AssetRequest.create(path, null, false));
  }
}
