package geometry;

import com.badlogic.gdx.math.Rectangle;

/** A rectangle of the screen or the scene: libGDX's {@link Rectangle} (x, y: its bottom left corner). */
public class Rect extends Rectangle {

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public Rect(Rectangle other) {
        super(other);
    }
}
