package transform;

import components.ComponentRegistry;
import components.EntitySystem;

/**
 * The system of the objects' transforms. Each scene object is given its {@link TransformComponent}
 * when it is built; an object that lost it can ask for it again with an info of id {@link #TYPE}.
 */
public class Transforms extends EntitySystem.PerObject {

    public static final int TYPE = ComponentRegistry.register(Transforms::create);

    public Transforms() {
        super(TYPE, TransformComponent::new);
    }

    public static Transforms create(ComponentRegistry registry) {
        return new Transforms();
    }
}
