package meshes;

import app.asset.DataLoader;
import app.loader.BinaryModelLoader;
import app.params.AssetParams;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import java.io.ByteArrayInputStream;
import app.content.ContentData;
import params.BinaryData;

/**
 * Loads a binary model file whole: its stream is read into a scene (meshes, nodes, materials),
 * whose textures load first, then decoded into its graphic.
 */
public class MeshLoader extends DataLoader.SceneDescriptorLoader {

    public MeshLoader(final FileHandleResolver resolver, final boolean cacheable) {
        super(resolver, ContentData.class, new BinaryModelLoader(ContentData.DECODER), new BinaryData<ContentData>(), cacheable);
    }

    @Override
    public Object parseInput(final FileHandle file, final AssetParams params) {
        // Read at once, so no stream on the file stays open.
        return new ByteArrayInputStream(file.readBytes());
    }
}
