package meshes;

import app.asset.DataLoader;
import app.loader.BinaryModelLoader;
import app.params.AssetParams;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import java.io.ByteArrayInputStream;
import mesh.SceneGraphic;
import params.BinaryData;

/**
 * Loads a binary model file whole: its stream is read into a scene (meshes, nodes, materials),
 * whose textures load first, then decoded into its graphic.
 */
public class MeshLoader extends DataLoader.SceneDescriptorLoader {

    public MeshLoader(final FileHandleResolver resolver, final boolean cacheable) {
        super(resolver, SceneGraphic.class, new BinaryModelLoader(SceneGraphic.DECODER), new BinaryData<SceneGraphic>(), cacheable);
    }

    @Override
    public Object parseInput(final FileHandle file, final AssetParams params) {
        // Read at once, so no stream on the file stays open.
        return new ByteArrayInputStream(file.readBytes());
    }
}
