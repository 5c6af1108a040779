package app.input;

import collection.ArrayList2;
import components.ComponentRegistry;
import components.EntitySystem;
import util.signal.Consumer;

/**
 * The engine system that carries the input's visibility requests ({@link VisibilityChange}: hide
 * the selection's points of interest while a gesture is under way, show them again after) to their
 * listeners. It is looked up in the registry under {@link #TYPE} and builds no component of its own.
 */
public class InputComponent extends EntitySystem.Holder {

    public static final int TYPE = ComponentRegistry.register(InputComponent::create);

    public final ArrayList2<Consumer<VisibilityChange>> listeners = new ArrayList2<>(16);

    public InputComponent() {
        super(TYPE);
    }

    public static InputComponent create(final ComponentRegistry registry) {
        return new InputComponent();
    }
}
