package linked;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_6}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its marker component, one per entity, which links its entity to this kind: kept on the entity under
 * {@link #TYPE} until it is removed.
 */
public class LinkedAttribute extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_6);

    public LinkedAttribute(ComponentRegistry registry) {
        super(TYPE);
    }
}
