package app.mapping;

import components.Attribute2;
import components.BaseLayout;
import components.ComponentRegistry;
import components.EntitySystem;
import components.LayoutContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The system of the objects' event handlers: each object's component maps an event's handler type
 * (such as {@code PickEvents.PICK}) to the handler that object gives for it. Every system is asked
 * about every info, so it takes any info and accepts only those carrying its id.
 */
public class ClassMapping extends EntitySystem<ClassMapping.ComponentMap> {

    public static final int COMPONENT_ID = ComponentRegistry.register(ClassMapping::create);

    public ClassMapping() {
        super(COMPONENT_ID);
    }

    public static ClassMapping create(ComponentRegistry registry) {
        return new ClassMapping();
    }

    /** What an object passes to {@link ComponentRegistry#addComponent}: its handlers by type. */
    public static class ComponentMapBuilder extends Attribute2.AttributeValue {
        public final Map<Class<?>, Object> entries = new HashMap<>();

        public ComponentMapBuilder() {
            super(COMPONENT_ID);
        }
    }

    /** An object's handlers by type, copied from its builder. */
    public static class ComponentMap extends BaseLayout {
        public final Map<Class<?>, Object> entries;

        public ComponentMap(Map<Class<?>, Object> entries) {
            super(COMPONENT_ID);
            this.entries = new HashMap<>(entries);
        }

        /** The handler of that type, or null when the object has none or the map is disabled. */
        @SuppressWarnings("unchecked")
        public <T> T get(Class<T> type) {
            return enabled ? (T) entries.get(type) : null;
        }

        @Override
        public void dispose() {
            entries.clear();
        }
    }

    @Override
    public ComponentMap createComponent(LayoutContext entity, AttributeValue info) {
        return new ComponentMap(((ComponentMapBuilder) info).entries);
    }
}
