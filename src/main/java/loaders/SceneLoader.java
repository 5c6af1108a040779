package loaders;

import app.asset.PlainStringLoader;
import app.loader.VersionedModelLoader;
import asset.AssetResolver;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import app.content.ContentData;

/**
 * Loads a JSON model file whole (versions 0.1 and 2.0 on): its scene (meshes and nodes from the
 * binaries beside it, materials), whose textures load first, decoded into its graphic.
 */
public class SceneLoader extends PlainStringLoader {

    public SceneLoader(final FileHandleResolver resolver, final boolean cacheable) {
        super(resolver, ContentData.class, new VersionedModelLoader(ContentData.DECODER), new AssetResolver<ContentData>(), cacheable);
    }
}
