package components;

/** The system of the parts of objects that can be shown and hidden ({@link ToggleComponent}). */
public class ToggleComponents extends EntitySystem<ToggleComponent> {

    public static final int TYPE = ComponentRegistry.register(ToggleComponents::new);

    public ToggleComponents(ComponentRegistry registry) {
        super(TYPE);
    }

    @Override
    public ToggleComponent createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
        return new ToggleComponent(entity, info);
    }
}
