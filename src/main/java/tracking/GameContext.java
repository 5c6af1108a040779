package tracking;

/** The render context a view is initialised with (RenderScreen's context). */
public interface GameContext {

    /** Whether the AR point cloud is shown; the plane tracking publishes it. */
    enum PointCloudState {
        PT_CLOUD_DISABLE, PT_CLOUD_ENABLE
    }
}
