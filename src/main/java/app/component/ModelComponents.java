package app.component;

import components.ComponentRegistry;
import components.EntitySystem;

/**
 * The system of the objects' model components: each scene object is given its {@link ModelComponent}
 * when it is built; one that lost it can ask for it again with an info of id {@link #MODEL}.
 */
public class ModelComponents extends EntitySystem.PerObject {

    public static final int MODEL = ComponentRegistry.register(ModelComponents::create);

    public ModelComponents() {
        super(MODEL, ModelComponent::new);
    }

    public static ModelComponents create(ComponentRegistry registry) {
        return new ModelComponents();
    }
}
