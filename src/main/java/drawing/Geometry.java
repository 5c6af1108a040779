package drawing;

import app.geometry.FloatPoint;

/**
 * Where the drawing surface lies on the screen: its top left corner and the screen pixels per
 * surface pixel. Turns screen touches into surface points.
 */
public class Geometry {

    public final FloatPoint offset = new FloatPoint();
    public float scale = 1f;

    public FloatPoint toCanvas(float screenX, float screenY) {
        return new FloatPoint((screenX - offset.x) / scale, (screenY - offset.y) / scale);
    }
}
