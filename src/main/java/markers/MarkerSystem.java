package markers;

import app.poi.PoiComponentFactory;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import icons.PoiIconComponent;

/**
 * The system of the on-screen markers of the points of information, their icons (the
 * registry's {@link PoiComponentFactory#TYPE_4}; its id is {@code ComponentType.POI_ICON}): a
 * {@link PoiIconComponent.Info} gives the object its {@link PoiIconComponent}.
 */
public class MarkerSystem extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(PoiComponentFactory.TYPE_4);

    public MarkerSystem(ComponentRegistry registry) {
    }

    @Override
    public boolean accepts(final LayoutContext entity, final AttributeValue info) {
        // One per entity, and only for an icon's info.
        return !entity.hasComponent(COMPONENT_ID) && info.componentId.intValue() == COMPONENT_ID
                && info instanceof PoiIconComponent.Info;
    }

    @Override
    public Layout createComponent(final LayoutContext entity, final AttributeValue info) {
        return new PoiIconComponent((PoiIconComponent.Info) info);
    }

    @Override
    public int getComponentId() {
        return COMPONENT_ID;
    }
}
