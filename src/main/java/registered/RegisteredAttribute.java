package registered;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_4}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its marker component, one per entity, which registers its entity with the registry under this kind: kept on the entity under
 * {@link #TYPE} until it is removed.
 */
public class RegisteredAttribute extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_4);

    public RegisteredAttribute(ComponentRegistry registry) {
        super(TYPE);
    }
}
