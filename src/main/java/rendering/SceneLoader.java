package rendering;

import app.scene2.ObjectSet;
import components.ComponentRegistry;

/**
 * Hands a loaded scene to its listener: the given items, or, with none given, the items of the
 * scene in the registry. The AR scene builds one on its first frame, when its listener is set.
 */
public class SceneLoader {

    /** Told when the scene is ready. */
    public interface Listener {
        void onSceneLoaded(ObjectSet items);
    }

    public SceneLoader(ObjectSet items, Listener listener) {
        ObjectSet loaded = items != null ? items : (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        listener.onSceneLoaded(loaded);
    }
}
