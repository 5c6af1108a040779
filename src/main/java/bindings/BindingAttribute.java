package bindings;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_3}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its marker component, one per entity, which binds its entity to the registry under this kind: kept on the entity under
 * {@link #TYPE} until it is removed.
 */
public class BindingAttribute extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_3);

    public BindingAttribute() {
        super(TYPE);
    }
}
