package rendercomponents;

import assetrefs.MeshModel;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import modelattrs.ModelAttribute;

/**
 * The system of the objects drawn from a model built in code (a dimension display's lines): an
 * object given a {@link ModelAttribute} gets the {@link MaterialComponent} it is drawn with.
 */
public class RenderComponents extends EntitySystem<Layout> {

    public static final int MATERIAL = ComponentRegistry.register(RenderComponents::create);

    public RenderComponents() {
        super(MATERIAL);
    }

    public static RenderComponents create(ComponentRegistry registry) {
        return new RenderComponents();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return super.accepts(entity, info) && info instanceof ModelAttribute;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        final MeshModel model = ((ModelAttribute) info).model;
        return new MaterialComponent(model);
    }
}
