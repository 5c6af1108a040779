package components;

/**
 * The registry's system of the AR scene's screens: it builds no component and keeps what those
 * screens aim at, which each of them clears when it stops.
 */
public class SceneComponent extends EntitySystem.Holder {

    public static final int TYPE = ComponentRegistry.register(SceneComponent::create);

    /** What the scene's screens aim at; null when none. */
    public Object target;

    public SceneComponent() {
        super(TYPE);
    }

    public static SceneComponent create(ComponentRegistry registry) {
        return new SceneComponent();
    }
}
