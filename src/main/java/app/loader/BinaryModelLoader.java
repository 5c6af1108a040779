package app.loader;

import app.asset2.BinaryMaterialLoader;
import java.io.DataInputStream;
import java.io.InputStream;
import params.BinaryData;
import scene.Scene;
import task.AssetLoadTask;

/**
 * Loads model data to an asset structure.
 *
 * <p>The model loading process itself is handled by {@link gltf.BinaryModelLoader}, this
 * class only opens the binary stream and integrates it in the asset loading process.
 */
public class BinaryModelLoader extends Errors {

  public BinaryModelLoader(ModelDecoder.GlbLoaderFactory loader) {
    super(loader);
  }

  @Override
  public Object load(AssetLoadTask task) {
    Scene model = new Scene(task);
    DataInputStream stream = new DataInputStream((InputStream) task.content);
    gltf.BinaryModelLoader modelLoader =
            new gltf.BinaryModelLoader(new BinaryMaterialLoader(), (BinaryData) task.params, stream);
    // Binary models carry no version, so 0.0 is set before reading.
    model.minorVersion = 0;
    model.majorVersion = 0;
    modelLoader.readScene(model);
    return model;
  }
}
