package overlays;

import app.poi.PoiComponentFactory;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;

/**
 * The system of the objects drawn as 2D overlays over the 3D view (the
 * registry's {@link PoiComponentFactory#TYPE_3}): its component marks its entity as drawn in the
 * overlay; enabled while it shows.
 */
public class OverlaySystem extends EntitySystem<Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(PoiComponentFactory.TYPE_3);

    public OverlaySystem(ComponentRegistry registry) {
        super(COMPONENT_ID);
    }
}
