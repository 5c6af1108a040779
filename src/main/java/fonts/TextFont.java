package fonts;

import app.render2.TextLabel;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** A font the scene's 2D texts (scene.Text2DObj) are drawn with: a libGDX bitmap font. */
public class TextFont extends TextLabel {

    public TextFont(BitmapFont font) {
        super(font);
    }
}
