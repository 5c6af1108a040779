package zones;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/** The system of the models' zones: an info of id {@link #TYPE} gives the object its {@link ZoneComponent}. */
public class Zones extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.register(Zones::create);

    public Zones() {
        super(TYPE);
    }

    public static Zones create(ComponentRegistry registry) {
        return new Zones();
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new ZoneComponent();
    }
}
