package app.component;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The system of the objects' model components: each scene object is given its {@link ModelComponent}
 * when it is built; one that lost it can ask for it again with an info of id {@link #MODEL}.
 */
public class ModelComponents extends EntitySystem<Layout> {

    public static final int MODEL = ComponentRegistry.register(ModelComponents::create);

    public ModelComponents() {
        super(MODEL);
    }

    public static ModelComponents create(ComponentRegistry registry) {
        return new ModelComponents();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return super.accepts(entity, info) && entity instanceof BasicObj;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new ModelComponent((BasicObj) entity);
    }
}
