package tracking;

/**
 * What a Tracker follows in the camera's view.
 */
public interface Trackable {
}
