package shadow;

import tools.OutlineTool;

/**
 * The drawing tool of the shadow: each touch inside the surface adds a point (undoable) to the
 * outline of the shadow, and the outline is handed to {@link #listener} after each point.
 */
public class ShadowPipeline extends OutlineTool {
}
