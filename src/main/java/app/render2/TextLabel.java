/*
 * Adapts a libGDX bitmap font to the app's text drawable. Scale and alpha are written into the
 * font's own data and color, so they change every draw made with that font.
 */
package app.render2;

import app.text.TextDrawable;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/** A libGDX bitmap font, the only kind of font GdxRenderer draws text with. */
public class TextLabel extends TextDrawable {
    public final BitmapFont font;
    /**
     * One layout reused by each measure call; its width and height are copied into a new array
     * before the next call overwrites them.
     */
    private final GlyphLayout layout = new GlyphLayout();

    public TextLabel(BitmapFont font) {
        this.font = font;
    }

    @Override
    public void setScale(float scale) {
        font.getData().setScale(scale);
    }

    @Override
    public void setAlpha(float alpha) {
        font.getColor().a = alpha;
    }

    @Override
    public float[] measure(String text) {
        layout.setText(font, text);
        return new float[]{layout.width, layout.height};
    }
}
