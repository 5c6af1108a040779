package lighting;

import app.geometry.FloatPoint;
import observable.Property;
import overlay.IntPoint;
import tools.OutlineTool;

/**
 * The drawing tool of the lighting: while active, a touch inside the surface sets the point the
 * light comes from ({@link #setting}) and adds it (undoable) to the lit zone's outline, which is
 * handed to {@link #listener} after each point.
 */
public class LightingRenderer extends OutlineTool {

    public Property<IntPoint> setting = new Property<>();
    /** Touches are taken only while set; the feature clears it when it stops. */
    public boolean active = true;

    @Override
    public void onTouch(int screenX, int screenY) {
        if (active) {
            super.onTouch(screenX, screenY);
        }
    }

    /** Takes each touch inside the surface as the light's point. */
    @Override
    protected void onPoint(FloatPoint point) {
        if (setting != null) {
            setting.set(new IntPoint((int) point.x, (int) point.y));
        }
    }
}
