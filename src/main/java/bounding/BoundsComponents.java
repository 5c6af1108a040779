package bounding;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects whose bounds are measured by the dimension displays: an object asking
 * with an info of id {@link #BOUNDS} gets a {@link BoundsComponent}.
 */
public class BoundsComponents extends EntitySystem<Layout> {

    public static final int BOUNDS = ComponentRegistry.register(BoundsComponents::create);

    public BoundsComponents() {
        super(BOUNDS);
    }

    public static BoundsComponents create(ComponentRegistry registry) {
        return new BoundsComponents();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return super.accepts(entity, info) && entity instanceof BasicObj;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new BoundsComponent((BasicObj) entity);
    }
}
