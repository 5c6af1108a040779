package app.render;

import app.gfx.ColorValue;
import app.text.Font;

/** The 2D batch the actors draw their content and overlay into, once a frame. */
public interface RenderBatch {

    void enableBlending();

    /** The colour (and alpha) the next draws are tinted with. */
    void setColor(float r, float g, float b, float a);

    /** Draws a texture region stretched over the rectangle (x, y: its bottom left corner). */
    void drawRegion(ColorValue region, float x, float y, float width, float height);

    /** Draws text with its baseline's left end at x, y. */
    void drawText(Font font, String text, float x, float y);
}
