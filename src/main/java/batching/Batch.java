package batching;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.data.AssetData;
import app.gfx.ColorValue;
import render.DrawCommand;

/**
 * Draws one picture over the whole screen (the image a 2D screen shows in place of the 3D view):
 * its texture stretched to the screen with a libGDX {@link SpriteBatch}.
 */
public class Batch {
    /** The picture drawn, a loaded texture; whoever replaces it disposes the old one. */
    public AssetData texture;
    /** The picture fitted to the screen, built by {@link #rebuild()}; null before and after a flush. */
    public Sprite target;
    private SpriteBatch spriteBatch;

    /** Fits the current texture to the screen's size; without a 2D texture there is nothing to draw. */
    public void rebuild() {
        target = null;
        if (texture instanceof ColorValue && ((ColorValue) texture).texture instanceof Texture) {
            float width = Gdx.graphics.getWidth();
            float height = Gdx.graphics.getHeight();
            Sprite sprite = new Sprite((Texture) ((ColorValue) texture).texture);
            sprite.setBounds(0f, 0f, width, height);
            target = sprite;
            if (spriteBatch != null) {
                spriteBatch.getProjectionMatrix().setToOrtho2D(0f, 0f, width, height);
            }
        }
    }

    /** Releases the GL resources and the fitted picture; the texture stays. */
    public void flush() {
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
        target = null;
    }

    /** Draws the fitted picture, if there is one. */
    public void draw(DrawCommand command) {
        if (target == null) {
            return;
        }
        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
            spriteBatch.getProjectionMatrix().setToOrtho2D(0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        spriteBatch.begin();
        target.draw(spriteBatch);
        spriteBatch.end();
    }
}
