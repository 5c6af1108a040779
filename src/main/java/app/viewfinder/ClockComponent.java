package app.viewfinder;

import app.math.Vector3;
import app.model.QuadModel;
import color.Color4;

/**
 * The clock viewfinder's graphic: a disc-sized quad lying on the floor where the furniture will be
 * placed, shown while the placement waits.
 */
public class ClockComponent extends QuadModel {
    public ClockComponent() {
        super(0.5f, 0.5f, new Vector3(0f), new Color4(1f, 1f, 1f, 0.6f), new Vector3(-90f, 0f, 0f));
    }
}
