package viewport;

import collection.ArrayList2;
import components.ComponentRegistry;
import components.EntitySystem;
import util.signal.Consumer;

/**
 * The registry's system of the view's viewport: it builds no component and hands each
 * {@link ViewportEvent} sent to it to its listeners, in the order they were added.
 */
public class ViewportComponent extends EntitySystem.Holder {

    public static final int KEY = ComponentRegistry.register(ViewportComponent::create);

    public final ArrayList2<Consumer<? super ViewportEvent>> listeners = new ArrayList2<>(16);

    public ViewportComponent() {
        super(KEY);
    }

    public static ViewportComponent create(ComponentRegistry registry) {
        return new ViewportComponent();
    }

    public void send(ViewportEvent event) {
        for (Consumer<? super ViewportEvent> listener : listeners) {
            listener.accept(event);
        }
    }
}
