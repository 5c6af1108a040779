package markers;

import app.poi.PoiComponentFactory;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import icons.PoiIconComponent;

/**
 * The system of the on-screen markers of the points of information, their icons (the
 * registry's {@link PoiComponentFactory#TYPE_4}; its id is {@code ComponentType.POI_ICON}): a
 * {@link PoiIconComponent.Info} gives the object its {@link PoiIconComponent}.
 */
public class MarkerSystem extends EntitySystem<Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(PoiComponentFactory.TYPE_4);

    public MarkerSystem(ComponentRegistry registry) {
        super(COMPONENT_ID);
    }

    @Override
    public boolean accepts(final LayoutContext entity, final AttributeValue info) {
        // One per entity, and only for an icon's info.
        return super.accepts(entity, info) && info instanceof PoiIconComponent.Info;
    }

    @Override
    public Layout createComponent(final LayoutContext entity, final AttributeValue info) {
        return new PoiIconComponent((PoiIconComponent.Info) info);
    }
}
