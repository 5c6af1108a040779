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

    /** The layer the dimension displays are drawn in: each display is marked with this kind. */
    public static final int DIMENSION_LAYER = ComponentRegistry.register(registry -> new Marks(ComponentKind.DIMENSION_LAYER));
    /** Marks the objects a touch can pick (the flip buttons of the dimension displays). */
    public static final int PICKABLE = ComponentRegistry.register(registry -> new Marks(ComponentKind.PICKABLE));

    /** A system whose component only marks the object it is given (one per object). */
    public static class Marks extends EntitySystem<Layout> {
        public Marks(int id) {
            super(id);
        }
    }
}
