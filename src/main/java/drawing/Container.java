package drawing;

import app.geometry.FloatPoint;

/**
 * The surface a drawing tool draws on; its points are in pixels from the top left corner.
 */
public class Container {

    public final FloatPoint size;

    public Container(float width, float height) {
        this.size = new FloatPoint(width, height);
    }
}
