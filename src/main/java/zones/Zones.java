package zones;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/** The system of the models' zones: an info of id {@link #TYPE} gives the object its {@link ZoneComponent}. */
public class Zones extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int TYPE = ComponentRegistry.register(Zones::create);

    public static Zones create(ComponentRegistry registry) {
        return new Zones();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return !entity.hasComponent(TYPE) && info.componentId.intValue() == TYPE;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new ZoneComponent();
    }

    @Override
    public int getComponentId() {
        return TYPE;
    }
}
