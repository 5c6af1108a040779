/*
 * Registers the POI component type with ComponentRegistry when the class loads, and builds one
 * PoiComponent per entity that asks for it. accepts grants the component once per entity and only
 * for info carrying this id. getRequiredComponentIds lists the node and icon components. The
 * PoiComponent only remembers its entity; its lifecycle methods, onStart and onStop do nothing.
 */
package app.poi;

import components.ComponentType;
import nodes.NodeSystem;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/**
 * Handle {@link PoiComponent}
 */
public class PoiSystem extends Attribute2 {

    /**
     * Set by registering TYPE_0 during static initialisation, so it is fixed from first use of the
     * class onward.
     */
    public static final int COMPONENT_ID = ComponentRegistry.register(PoiComponentFactory.TYPE_0);
    /** Requires all that to be there before creating a POI */
    public static final int[] REQUIRED_IDS = new int[] {NodeSystem.COMPONENT_ID, ComponentType.POI_ICON};

    /** Typed information object to pass to {@link ComponentRegistry#addComponent} */
    public static class PoiComponentInfo extends Attribute2.AttributeValue {
        public PoiComponentInfo() {
            super(COMPONENT_ID);
        }
    }

    @Override
    public boolean accepts(final LayoutContext entity, final AttributeValue info) {
        // A second PoiComponentInfo on the same entity is refused, as is info for any other
        // component id.
        return !entity.hasComponent(COMPONENT_ID) && info.componentId.intValue() == COMPONENT_ID;
    }

    @Override
    public Layout createComponent(final LayoutContext entity,
            final AttributeValue info) {
        final PoiComponentInfo typedInfo = (PoiComponentInfo) info;
        return new PoiComponent(entity);
    }

    @Override
    public int[] getRequiredComponentIds() {
        return REQUIRED_IDS;
    }

    @Override
    public int getComponentId() {
        return COMPONENT_ID;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public static class PoiComponent implements Layout {

        public PoiComponent(LayoutContext entity) {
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
        }

        @Override
        public void disable() {
        }

        @Override
        public void dispose() {
        }

        public final LayoutContext entity;
    }
}
