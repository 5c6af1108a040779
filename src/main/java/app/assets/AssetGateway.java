package app.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import app.asset.AssetRequest;
import app.asset.DataLoader;
import app.asset.LoaderParams;
import app.gfx.ColorValue;
import task.AssetLoadTask;

/**
 * The engine's way to its assets: loads what a request names through libGDX's {@link AssetManager}
 * (waiting until it is loaded), counts who holds it, and tells its listeners what was loaded or
 * released.
 */
public class AssetGateway {

    /** Told of each asset loaded or released. */
    public interface Listener {
        void onAssetEvent(Event event);
    }

    /** An asset loaded or released. */
    public static final class Event {
        public enum Kind {
            LOADED, RELEASED
        }

        public final Kind kind;
        public final AssetRequest request;

        public Event(Kind kind, AssetRequest request) {
            this.kind = kind;
            this.request = request;
        }
    }

    public final AssetManager manager;
    public final Array<Listener> listeners = new Array<>();

    public AssetGateway(AssetManager manager) {
        this.manager = manager;
    }

    /** The type an untyped request loads as, by the extension of its name: images load as textures. */
    public static Class<?> typeOf(AssetRequest request) {
        if (request.type != null) {
            return request.type;
        }
        final String name = request.name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".ktx")) {
            return ColorValue.class;
        }
        throw new IllegalArgumentException("No asset type for " + request.name);
    }

    /** The asset of the request, loaded now if it is not yet. */
    public Object fetch(AssetRequest request) {
        return fetch(request, typeOf(request));
    }

    /**
     * The asset of the request, as type. A load task that already carries its content is parsed by
     * the loader of type at once; any other request is loaded from its file by the manager.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object fetch(AssetRequest request, Class<?> type) {
        if (request instanceof AssetLoadTask && ((AssetLoadTask<?>) request).content != null) {
            final AssetLoader loader = manager.getLoader(type, request.name);
            if (loader instanceof DataLoader) {
                final Object asset = ((DataLoader) loader).parser.load((AssetLoadTask) request, new AssetManagerLoader(manager));
                notify(Event.Kind.LOADED, request);
                return asset;
            }
        }
        if (!manager.isLoaded(request.name, type)) {
            manager.load(request.name, (Class) type, params(request));
            manager.finishLoadingAsset(request.name);
            notify(Event.Kind.LOADED, request);
        }
        return manager.get(request.name, type);
    }

    /** The asset of the request, held once more: each acquire is to be matched by a {@link #release}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object acquire(AssetRequest request) {
        final Class<?> type = typeOf(request);
        final boolean wasLoaded = manager.isLoaded(request.name, type);
        // The manager counts one more reference on each load of the same asset.
        manager.load(request.name, (Class) type, params(request));
        manager.finishLoadingAsset(request.name);
        if (!wasLoaded) {
            notify(Event.Kind.LOADED, request);
        }
        return manager.get(request.name, type);
    }

    /** Lets go of the asset of the request once; the manager disposes it when nobody holds it any more. */
    public void release(AssetRequest request) {
        if (manager.isLoaded(request.name)) {
            manager.unload(request.name);
            if (!manager.isLoaded(request.name)) {
                notify(Event.Kind.RELEASED, request);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static AssetLoaderParameters params(AssetRequest request) {
        return request.params != null ? new LoaderParams(request.params) : null;
    }

    private void notify(Event.Kind kind, AssetRequest request) {
        final Event event = new Event(kind, request);
        for (Listener listener : listeners) {
            listener.onAssetEvent(event);
        }
    }
}
