package app.drawing;

import app.engine.MaterialProvider;
import app.gfx.ColorValue;
import app.graphics.TextureQuad;
import app.render.RenderBatch;
import app.text.Font;
import app.text.TextDrawable;
import app.validation.Checks.Errors.Mismatch;
import color.Color4;

/**
 * The 2D drawing backend: filled shapes between beginShapes and endShapes, textures and text
 * between beginBatch and endBatch, in screen pixels.
 */
public interface GraphicsApi extends MaterialProvider, RenderBatch {

    /** Projects the whole screen, one unit a pixel. */
    void updateProjection();

    void setViewport(float width, float height);

    void beginShapes();

    void endShapes();

    void beginBatch();

    void endBatch();

    @Override
    void enableBlending();

    @Override
    void setColor(float r, float g, float b, float a);

    void setColor(Color4 color);

    void drawRect(float x, float y, float width, float height);

    void drawCircle(float centerX, float centerY, float radius);

    void draw(ColorValue texture, float x, float y, float width, float height);

    void drawTexturedQuad(TextureQuad texture, float x, float y, float width, float height);

    void drawText(TextDrawable font, String text, float x, float y);

    void dispose();

    @Override
    default void drawRegion(ColorValue region, float x, float y, float width, float height) {
        draw(region, x, y, width, height);
    }

    /** Only the fonts this backend draws ({@link TextDrawable}) are accepted. */
    @Override
    default void drawText(Font font, String text, float x, float y) {
        if (!(font instanceof TextDrawable)) throw new Mismatch(getClass(), TextDrawable.class);
        drawText((TextDrawable) font, text, x, y);
    }
}
