package tracking;

/** The render context a view is initialised with (RenderScreen's context). */
public interface GameContext {

    /** Whether the AR point cloud is shown; the plane tracking publishes it. */
    enum PointCloudState {
        PT_CLOUD_DISABLE, PT_CLOUD_ENABLE
    }

    /** Runs the view's configuration once the context is ready for it. */
    void apply(ViewConfig config);

    /** The name ViewController calls {@link #apply} by. */
    default void applyConfig(ViewConfig config) {
        apply(config);
    }
}
