package trackers;

import app.scene4.Furniture2;

import tracking.ARScene;
import tracking.ChangeType;

/** Tracks the planes the scene's furnitures stand on. */
public interface PlaneTracker {

    void addPlane(Furniture2 furniture);

    void updatePlanes(Iterable<? extends Furniture2> furnitures);

    void start(ARScene scene, ChangeType changeType, Iterable<? extends Furniture2> furnitures);

    /** Shows or hides the planes found so far. */
    void setPlanesVisible(boolean visible);

    void dispose();
}
