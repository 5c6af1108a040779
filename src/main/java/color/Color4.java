package color;

import com.badlogic.gdx.graphics.Color;

/** An RGBA color: libGDX's {@link Color} with a one-value constructor. */
public class Color4 extends Color {
    public Color4() {
    }

    /** All four components set to {@code value}; 1 gives opaque white. */
    public Color4(float value) {
        super(value, value, value, value);
    }

    public Color4(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    /** A new colour with the same channels. */
    public Color4 copy() {
        return new Color4(r, g, b, a);
    }
}
