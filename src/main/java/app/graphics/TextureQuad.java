package app.graphics;

import app.geometry.FloatPoint;
import app.gfx.ColorValue;

/** A region of a texture: the texture and its corners in texture coordinates (0 to 1). */
public class TextureQuad {
    public final ColorValue color;
    public final FloatPoint min;
    public final FloatPoint max;

    public TextureQuad(ColorValue color, FloatPoint min, FloatPoint max) {
        this.color = color;
        this.min = min;
        this.max = max;
    }
}
