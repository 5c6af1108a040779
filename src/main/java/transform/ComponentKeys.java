package transform;

/** The ids the scene objects' components are kept under. */
public final class ComponentKeys {

    /** The object's transform (a {@link TransformComponent}). */
    public static final int TRANSFORM = Transforms.TYPE;

    private ComponentKeys() {
    }

    /** Whether the object's drawn part (its grid, its lines) shows (a {@link components.ToggleComponent}). */
    public static final int TOGGLE = components.ToggleComponents.TYPE;
}
