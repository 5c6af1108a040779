package trackers;

import app.scene4.Furniture2;

import tracking.ARScene;
import tracking.AppType;
import tracking.ChangeType;

/**
 * Stand-in: builds the plane tracker of an app type. There is no AR runtime here, so every type
 * gets a tracker that tracks nothing.
 */
public final class PlaneTrackerFactory {

    public PlaneTrackerFactory() {
    }

    public PlaneTracker create(final AppType type) {
        return new NoPlaneTracker();
    }

    public static final class Holder {
        public static final PlaneTrackerFactory INSTANCE = new PlaneTrackerFactory();
    }

    /** Tracks nothing: no camera, no planes. */
    static final class NoPlaneTracker implements PlaneTracker {

        @Override
        public void addPlane(final Furniture2 furniture) {
        }

        @Override
        public void updatePlanes(final Iterable<? extends Furniture2> furnitures) {
        }

        @Override
        public void start(final ARScene scene, final ChangeType changeType, final Iterable<? extends Furniture2> furnitures) {
        }

        @Override
        public void setPlanesVisible(final boolean visible) {
        }

        @Override
        public void dispose() {
        }
    }
}
