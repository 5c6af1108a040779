package app.planes;

/** A scene that listens to plane tracking: the host its {@link PlaneTrackingController} is made with. */
public interface PlaneListener extends SceneHost {
}
