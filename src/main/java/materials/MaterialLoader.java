package materials;

import app.asset.PlainStringLoader;
import app.loader.LegacyModelLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import library.SceneMaterials;
import params.BinaryData;

/**
 * Loads the materials of a JSON model file (versions 0.1 and 2.0 on), with the textures they
 * name, into a material library.
 */
public class MaterialLoader extends PlainStringLoader {

    public MaterialLoader(final FileHandleResolver resolver, final boolean cacheable) {
        super(resolver, SceneMaterials.class, new LegacyModelLoader(SceneMaterials.DECODER), new BinaryData<SceneMaterials>(), cacheable);
    }
}
