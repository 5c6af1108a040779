package measures;

import app.attribute.AttributeComponent;
import app.poi.PoiComponentFactory;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects' shader attributes (the registry's {@link PoiComponentFactory#TYPE_1}):
 * an object given an info carrying {@link #ATTRIBUTES} gets an {@link AttributeComponent}.
 */
public class ComponentKind extends Attribute2<Attribute2.AttributeValue, Layout> {

    /** The id of the attribute component. */
    public static final int ATTRIBUTES = ComponentRegistry.register(PoiComponentFactory.TYPE_1);

    public ComponentKind(ComponentRegistry registry) {
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return !entity.hasComponent(ATTRIBUTES) && info.componentId.intValue() == ATTRIBUTES;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new AttributeComponent();
    }

    @Override
    public int getComponentId() {
        return ATTRIBUTES;
    }
}
