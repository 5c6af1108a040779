/*
 * Fetches textures and color values through the shared DeviceFlags instance, then sets every
 * returned object to linear filtering and repeat wrapping before handing it back. Both methods
 * build an AssetRequest with a null second argument and a false flag, and differ only in the
 * requested type.
 */
package app.assets;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.asset.AssetRequest;
import app.device.DeviceFlags;

public class FilteredAssetLoader implements AssetLoader {

  // Paramètres communs de filtrage
  public final ColorValue.FilterMode linearFilter = ColorValue.FilterMode.LINEAR;
  /**
   * minFilter and wrapMode point at the linear and repeat values, so both filter slots and both
   * wrap axes get the same setting.
   */
  public final ColorValue.FilterMode minFilter = linearFilter; 
  public final ColorValue.TextureWrap repeatWrap = ColorValue.TextureWrap.REPEAT;
  public final ColorValue.TextureWrap wrapMode = repeatWrap;

  @Override
  public ColorValue.SceneAssetData loadTexture(String path) {
    AssetRequest request =  new AssetRequest(path, null ,ColorValue.SceneAssetData.class,  false);
    ColorValue.SceneAssetData texture = (ColorValue.SceneAssetData) DeviceFlags.instance().fetch(request);

    texture.setFilter(minFilter, linearFilter);

    texture.setWrap(wrapMode, repeatWrap);
    return texture;
  }

  @Override
  public ColorValue load(String path) {
    AssetRequest request = AssetRequest.create(path, null, false);

    ColorValue texture = (ColorValue) DeviceFlags.instance().fetch(request);

    texture.setFilter(minFilter, linearFilter);

    texture.setWrap(wrapMode, repeatWrap);
    return texture;
  }
}
