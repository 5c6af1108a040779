package nodes;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the scene's nodes: an entity needs its node
 * component before it can carry a point of information (see {@code PoiSystem.REQUIRED_IDS}).
 */
public class NodeSystem extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(NodeSystem::create);

    public static NodeSystem create(ComponentRegistry registry) {
        return new NodeSystem();
    }

    @Override
    public boolean accepts(final LayoutContext entity, final AttributeValue info) {
        // One per entity, and only for info that carries this id.
        return !entity.hasComponent(COMPONENT_ID) && info.componentId.intValue() == COMPONENT_ID;
    }

    @Override
    public Layout createComponent(final LayoutContext entity, final AttributeValue info) {
        return new Component(entity);
    }

    @Override
    public int getComponentId() {
        return COMPONENT_ID;
    }

    /**
     * Marks its entity as a node of the scene.
     */
    public static class Component implements Layout {
        public final LayoutContext entity;
        public boolean enabled = true;

        public Component(LayoutContext entity) {
            this.entity = entity;
        }

        @Override
        public int getId() {
            return COMPONENT_ID;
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
