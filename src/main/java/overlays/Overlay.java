package overlays;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import trackers.PlaneTracker;

/**
 * The overlay of the tracked planes over the AR view (built when bit 2 of
 * {@link app.engine2.TextureLoader#FLAGS} is set): the planes its tracker found show while it is
 * in the scene.
 */
public class Overlay extends SimpleObj {

    public final PlaneTracker tracker;

    public Overlay(BasicObj parent, PlaneTracker tracker) {
        super(parent);
        this.tracker = tracker;
        tracker.setPlanesVisible(true);
    }

    @Override
    public void remove() {
        tracker.setPlanesVisible(false);
        super.remove();
    }
}
