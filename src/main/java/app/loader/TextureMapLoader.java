/*
 * Turns MapParams into a CubeTexture whose faces map each axis to its folder-joined file path.
 */
package app.loader;

import java.util.Map;
import params.DescriptorParams;
import task.AssetLoadTask;
import texture.CubeTexture;

/** Loads asset texture data to an asset structure. */
public class TextureMapLoader extends Errors {

  public TextureMapLoader(ModelDecoder loader) {
    super(loader);
  }

  @Override
  public Object load(AssetLoadTask task) {
    CubeTexture model = new CubeTexture(task);
    DescriptorParams.MapParams params = (DescriptorParams.MapParams) task.params;
    for (Map.Entry<CubeTexture.Axis, String> entry : params.files.entrySet()) {
      CubeTexture.Axis key = entry.getKey();
      // A slash is inserted only for a non-empty folder lacking one: "maps" with "a.png" gives
      // "maps/a.png", and an empty folder gives "a.png".
      String uri =
          params.folder + (params.folder.isEmpty() || params.folder.endsWith("/") ? "" : "/")
              + entry.getValue();
      model.faces.put(key, uri);
    }
    return model;
  }
}
