package shadow;

import java.util.List;

import app.geometry.FloatPoint;
import app.lines.LineResultsData;
import observable.Property;
import tools.OutlineTool;

/**
 * The drawing tool of the shadow: each touch inside the surface adds a point (undoable) to the
 * outline of the shadow, and the outline is handed to {@link #listener} after each point.
 */
public class ShadowPipeline extends OutlineTool {

    /** The shadow's outline after each point, as the app reads it (app.gdx.commands.GdxResultSource). */
    public final Property<LineResultsData> lineResults = new Property<>();

    @Override
    public void onPathSelected(List<FloatPoint> selectedPoints) {
        super.onPathSelected(selectedPoints);
        lineResults.set(new LineResultsData(selectedPoints));
    }
}
