package measures;

import app.attribute.AttributeComponent;
import app.poi.PoiComponentFactory;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects' shader attributes (the registry's {@link PoiComponentFactory#TYPE_1}):
 * an object given an info carrying {@link #ATTRIBUTES} gets an {@link AttributeComponent}.
 */
public class ComponentKind extends EntitySystem<Layout> {

    /** The id of the attribute component. */
    public static final int ATTRIBUTES = ComponentRegistry.register(PoiComponentFactory.TYPE_1);
    /** The same id, under the name the placer asks the registry for this system by. */
    public static final int BASE = ATTRIBUTES;

    public ComponentKind(ComponentRegistry registry) {
        super(ATTRIBUTES);
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new AttributeComponent();
    }
}
