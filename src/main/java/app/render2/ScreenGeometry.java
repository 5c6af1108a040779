package app.render2;

import com.badlogic.gdx.graphics.Pixmap;

/** Reads back what the screen shows. */
public final class ScreenGeometry {

    private ScreenGeometry() {
    }

    /** The frame buffer's pixels, width by height from the bottom left corner; the caller disposes it. */
    public static Pixmap of(int width, int height) {
        return Pixmap.createFromFrameBuffer(0, 0, width, height);
    }
}
