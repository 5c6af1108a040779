package transform;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects' transforms. Each scene object is given its {@link TransformComponent}
 * when it is built; an object that lost it can ask for it again with an info of id {@link #TYPE}.
 */
public class Transforms extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.register(Transforms::create);

    public Transforms() {
        super(TYPE);
    }

    public static Transforms create(ComponentRegistry registry) {
        return new Transforms();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return super.accepts(entity, info) && entity instanceof BasicObj;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new TransformComponent((BasicObj) entity);
    }
}
