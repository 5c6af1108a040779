package events;

import collection.ArrayList2;
import components.ComponentRegistry;
import components.EntitySystem;

import util.signal.Consumer;

/**
 * The engine system that carries the AR status events ({@link StatusEvent}) to their listeners.
 * It is looked up in the registry under {@link #KEY} and builds no component of its own.
 */
public class EventBus extends EntitySystem.Holder {

    public static final int KEY = ComponentRegistry.register(EventBus::create);

    public final ArrayList2<Consumer<StatusEvent>> listeners = new ArrayList2<>(16);

    public EventBus() {
        super(KEY);
    }

    public static EventBus create(final ComponentRegistry registry) {
        return new EventBus();
    }
}
