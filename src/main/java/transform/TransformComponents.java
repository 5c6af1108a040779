package transform;

/** The id of the objects' transform component ({@link TransformComponent}), under its readers' names. */
public final class TransformComponents {

    public static final int TRANSFORM = Transforms.TYPE;
    public static final int KEY = Transforms.TYPE;

    private TransformComponents() {
    }
}
