package transform;

/** The ids the scene objects' components are kept under. */
public final class ComponentKeys {

    /** The object's transform (a {@link TransformComponent}). */
    public static final int TRANSFORM = Transforms.TYPE;

    private ComponentKeys() {
    }
}
