package viewport;

import collection.ArrayList2;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import util.signal.Consumer;

/**
 * The registry's system of the view's viewport: it builds no component and hands each
 * {@link ViewportEvent} sent to it to its listeners, in the order they were added.
 */
public class ViewportComponent extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int KEY = ComponentRegistry.register(ViewportComponent::create);

    public final ArrayList2<Consumer<? super ViewportEvent>> listeners = new ArrayList2<>(16);

    public static ViewportComponent create(ComponentRegistry registry) {
        return new ViewportComponent();
    }

    public void send(ViewportEvent event) {
        for (Consumer<? super ViewportEvent> listener : listeners) {
            listener.accept(event);
        }
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return false;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return null;
    }

    @Override
    public int getComponentId() {
        return KEY;
    }
}
