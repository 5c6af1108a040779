package overlays;

import app.poi.PoiComponentFactory;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects drawn as 2D overlays over the 3D view (the
 * registry's {@link PoiComponentFactory#TYPE_3}).
 */
public class OverlaySystem extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(PoiComponentFactory.TYPE_3);

    public OverlaySystem(ComponentRegistry registry) {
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
     * Marks its entity as drawn in the overlay; enabled while it shows.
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
