package app.planes;

/** The scene a {@link PlaneTrackingController} tracks planes for. */
public interface SceneHost {
}
