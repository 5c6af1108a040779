package models;

import app.asset.ByteBufferLoader;
import app.loader.GlbModelLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import app.content.ContentData;
import params.ResourceContext;

/**
 * Loads a GLB model file whole: its JSON and binary chunks are read into a scene (meshes, nodes,
 * materials), whose textures load first, then decoded into its graphic.
 */
public class ModelLoader extends ByteBufferLoader {

    public ModelLoader(final FileHandleResolver resolver, final ResourceContext<ContentData> defaultParams, final boolean cacheable) {
        super(resolver, ContentData.class, new GlbModelLoader(ContentData.DECODER), defaultParams, cacheable);
    }

    /** The loader with default params, used for a load that gives none. */
    public static ModelLoader create(final FileHandleResolver resolver, final boolean cacheable) {
        return new ModelLoader(resolver, new ResourceContext<ContentData>(), cacheable);
    }
}
