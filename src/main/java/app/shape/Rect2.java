package app.shape;

import com.badlogic.gdx.math.Rectangle;

import geometry.Rect;

/** A rectangle of the screen, under the name the point of information code uses ({@link Rect}). */
public class Rect2 extends Rect {

    public Rect2() {
    }

    public Rect2(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public Rect2(Rectangle other) {
        super(other);
    }
}
