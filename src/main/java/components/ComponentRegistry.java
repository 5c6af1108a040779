package components;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's component registry. Globally, each factory registered gets an id, its index in
 * registration order, and its system is built on first look-up. Per entity, a component is built by
 * the first system that accepts the info given and kept on the entity under that system's id.
 */
public final class ComponentRegistry {

    /** Builds the system of one id. */
    public interface Factory {
        Attribute2<?, ?> create(ComponentRegistry registry);
    }

    /** Receivers told of a change of the scene's objects as a whole. */
    public static final class Signal {
        private final List<java.util.function.Consumer<Object>> receivers = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void add(java.util.function.Consumer<Object> receiver) {
            receivers.add(receiver);
        }

        public void remove(java.util.function.Consumer<Object> receiver) {
            receivers.remove(receiver);
        }

        /** Tells every receiver, in the order they were added. */
        public void dispatch(Object event) {
            for (java.util.function.Consumer<Object> receiver : receivers) {
                receiver.accept(event);
            }
        }
    }

    /** Told when the scene's objects changed together (a load into the scene finished). */
    public static final Signal listeners = new Signal();

    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private static final List<Factory> factories = new ArrayList<>();
    private static final List<Attribute2<?, ?>> systems = new ArrayList<>();

    private ComponentRegistry() {
    }

    /** The id of factory; registering the same factory again gives the same id. */
    public static synchronized int register(Factory factory) {
        int id = factories.indexOf(factory);
        if (id < 0) {
            factories.add(factory);
            systems.add(null);
            id = factories.size() - 1;
        }
        return id;
    }

    /** The id of factory, registered if it was not yet. */
    public static int idOf(Factory factory) {
        return register(factory);
    }

    /** The system of that id, built on first call; throws for an id never registered. */
    public static synchronized Attribute2<?, ?> get(int id) {
        Attribute2<?, ?> system = systems.get(id);
        if (system == null) {
            system = factories.get(id).create(INSTANCE);
            systems.set(id, system);
            system.onStart();
        }
        return system;
    }

    /** Updates every system built so far, in the order of their ids (the render loop's frame). */
    public static void updateAll() {
        final Attribute2<?, ?>[] built;
        synchronized (ComponentRegistry.class) {
            built = systems.toArray(new Attribute2<?, ?>[0]);
        }
        for (Attribute2<?, ?> system : built) {
            if (system != null) {
                system.update();
            }
        }
    }

    /** The system of that id, or null when no factory has that id. */
    public static synchronized Attribute2<?, ?> find(int id) {
        return id >= 0 && id < factories.size() ? get(id) : null;
    }

    /** The factory of the components of that type, or null when no system has that id. */
    public static synchronized ComponentFactory factoryFor(int type) {
        return type >= 0 && type < factories.size() ? new ComponentFactory(type) : null;
    }

    /**
     * Builds the component info asks for with the first system that accepts it, once the entity has
     * every component that system requires, and keeps it on the entity; null when none does.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <L extends Layout> L addComponent(BasicObj entity, Attribute2.AttributeValue info) {
        for (int id = 0; id < factories.size(); id++) {
            final Attribute2 system = get(id);
            if (hasAll(entity, system.getRequiredComponentIds()) && system.accepts(entity, info)) {
                final Layout component = system.createComponent(entity, info);
                if (component != null) {
                    entity.components.put(system.getComponentId(), component);
                }
                return (L) component;
            }
        }
        return null;
    }

    private static boolean hasAll(BasicObj entity, int[] ids) {
        for (int id : ids) {
            if (!entity.hasComponent(id)) {
                return false;
            }
        }
        return true;
    }

    /** Takes the component of that type off the entity and disposes it. */
    public static void removeComponent(BasicObj entity, int type) {
        final Object component = entity.components.remove(type);
        if (component instanceof Layout) {
            ((Layout) component).dispose();
        }
    }

    /** Takes every component off the entity. */
    public static void removeAll(BasicObj entity) {
        for (int type : entity.components.keys().toArray().toArray()) {
            removeComponent(entity, type);
        }
    }
}
