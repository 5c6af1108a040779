package shadow;

import app.points.PointsState;

/**
 * The drawing tool of the shadow: each touch inside the surface adds a point (undoable) to the
 * outline of the shadow, and the outline is handed to {@link #listener} after each point; the
 * editor's validation hands the points, taken in pairs, to the same listener.
 */
public class ShadowPipeline extends PointsState {
}
