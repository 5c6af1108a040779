package bound;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_5}: as every system of the
 * registry, an info carrying its {@link #TYPE} given to {@link ComponentRegistry#addComponent}
 * gives the entity its {@link Component}, one per entity, which bounds its entity to this kind.
 */
public class BoundAttribute extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_5);

    public BoundAttribute(ComponentRegistry registry) {
    }

    @Override
    public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
        // One per entity, and only for info that carries this id.
        return !entity.hasComponent(TYPE) && info.componentId.intValue() == TYPE;
    }

    @Override
    public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
        return new Component(entity);
    }

    @Override
    public int getComponentId() {
        return TYPE;
    }

    /**
     * Marks its entity as bound under this kind: kept on the entity under {@link #TYPE} until it is removed.
     */
    public static class Component implements Layout {
        public final LayoutContext entity;
        public boolean enabled = true;

        public Component(LayoutContext entity) {
            this.entity = entity;
        }

        @Override
        public int getId() {
            return TYPE;
        }

        @Override
        public void refresh() {
        }

        @Override
        public void enable() {
            enabled = true;
        }

        @Override
        public void disable() {
            enabled = false;
        }

        @Override
        public void dispose() {
        }
    }
}
