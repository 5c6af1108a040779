package bound;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_5}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its marker component, one per entity, which bounds its entity to this kind: kept on the entity under
 * {@link #TYPE} until it is removed.
 */
public class BoundAttribute extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_5);

    public BoundAttribute(ComponentRegistry registry) {
        super(TYPE);
    }
}
