package bindings;

import app.observable.ObservableValue;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import scene.kinds.SceneKindFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_3}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its marker component, one per entity, which binds its entity to the registry under this kind: kept on the entity under
 * {@link #TYPE} until it is removed.
 */
public class BindingAttribute extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_3);

    public BindingAttribute() {
        super(TYPE);
    }

    /** Observes bound values: keeps the current value of each observed entry's key. */
    public static class Observer {

        public final Map<Object, Object> values = new HashMap<>();

        /** The value bound to entry changed: its key now holds the change's value. */
        public static void onChanged(Observer observer, Map.Entry entry, ObservableValue.Change change) {
            observer.values.put(entry.getKey(), change.value);
        }
    }
}
