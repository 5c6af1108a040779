package bounding;

import components.ComponentRegistry;
import components.EntitySystem;

/**
 * The system of the objects whose bounds are measured by the dimension displays: an object asking
 * with an info of id {@link #BOUNDS} gets a {@link BoundsComponent}.
 */
public class BoundsComponents extends EntitySystem.PerObject {

    public static final int BOUNDS = ComponentRegistry.register(BoundsComponents::create);

    public BoundsComponents() {
        super(BOUNDS, BoundsComponent::new);
    }

    public static BoundsComponents create(ComponentRegistry registry) {
        return new BoundsComponents();
    }
}
