/*
 * Converts an input into an AssetData result with help of an AssetLoader; the nested interfaces
 * fix a Scene input for model-graphic or material-library outputs.
 */
package app.loader;

import app.data.AssetData;
import library.MaterialLibrary;
import app.gfx.AssetLoader;
import mesh.ModelGraphic;
import scene.Scene;

public interface ModelDecoder<DataInput, DataOutput extends AssetData> {
  DataOutput decode(DataInput _input, AssetLoader _asset);

  interface GlbLoaderFactory<C extends ModelGraphic> extends ModelDecoder<Scene, C> {
  }

  interface ModelLoaderFactory<C extends MaterialLibrary> extends ModelDecoder<Scene, C> {
  }
}
