package attributes;

import assets.Asset;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/** The system of the objects' models: an {@link Info} gives the object its {@link ModelAttribute}. */
public class ModelAttributes extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.register(ModelAttributes::create);

    public ModelAttributes() {
        super(TYPE);
    }

    public static ModelAttributes create(ComponentRegistry registry) {
        return new ModelAttributes();
    }

    /** The asset an object's model is loaded from. */
    public static class Info extends Attribute2.AttributeValue {
        public final Asset descriptor;

        public Info(Asset descriptor) {
            super(TYPE);
            this.descriptor = descriptor;
        }
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new ModelAttribute(((Info) info).descriptor);
    }
}
