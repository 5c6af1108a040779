package app.registry;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

/** The asset loaders the engine registers, each made by its factory. */
public final class LoaderRegistry {

    private LoaderRegistry() {
    }

    /** Makes the loader of one asset type over the resolver; enabled: its assets may be cached. */
    public interface LoaderFactory {
        SynchronousAssetLoader createLoader(FileHandleResolver resolver, boolean enabled);
    }
}
