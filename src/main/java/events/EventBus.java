package events;

import collection.ArrayList2;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

import util.signal.Consumer;

/**
 * The engine system that carries the AR status events ({@link StatusEvent}) to their listeners.
 * It is looked up in the registry under {@link #KEY} and builds no component of its own.
 */
public class EventBus extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int KEY = ComponentRegistry.register(EventBus::create);

    public final ArrayList2<Consumer<StatusEvent>> listeners = new ArrayList2<>(16);

    public static EventBus create(final ComponentRegistry registry) {
        return new EventBus();
    }

    @Override
    public boolean accepts(final LayoutContext entity, final AttributeValue info) {
        return false;
    }

    @Override
    public Layout createComponent(final LayoutContext entity, final AttributeValue info) {
        return null;
    }

    @Override
    public int getComponentId() {
        return KEY;
    }
}
