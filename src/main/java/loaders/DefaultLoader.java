package loaders;

import app.asset.ByteBufferLoader;
import app.loader.GlbLegacyLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import library.SceneMaterials;
import params.ResourceContext;

/**
 * Loads the materials of a GLB model file, with the textures they name, into a material library.
 */
public class DefaultLoader extends ByteBufferLoader {

    public DefaultLoader(final FileHandleResolver resolver, final boolean cacheable) {
        super(resolver, SceneMaterials.class, new GlbLegacyLoader(SceneMaterials.DECODER), new ResourceContext<SceneMaterials>(), cacheable);
    }
}
