/*
 * Draws 2D output through a libGDX ShapeRenderer for filled circles and rectangles, and a
 * SpriteBatch for textures and text. Both use one orthographic projection: updateProjection sizes
 * it to the screen from device settings, and setViewport sizes it to the values given. Callers
 * wrap shape drawing in beginShapes/endShapes and sprite or text drawing in beginBatch/endBatch,
 * and each pair also begins and ends the RenderContext. Textures and fonts must be exactly
 * TextureColor and TextLabel; any other class, even a subclass, throws Mismatch.
 */
package app.render2;

import color.Color4;
import app.drawing.GraphicsApi;
import app.drawing.GraphicsUtil;
import app.geometry.FloatPoint;
import app.gfx.ColorValue;
import app.graphics.TextureQuad;
import app.platform.DeviceInfo2;
import app.render.PipelineWrapper;
import app.text.TextDrawable;
import app.texture.TextureColor;
import app.util.MiscUtils;
import app.validation.Checks.Errors.Mismatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

public class GdxRenderer extends PipelineWrapper implements GraphicsApi {

    public final ShapeRenderer shapeRenderer;
    /**
     * One matrix serves both renderers; after each change it is set on both again so they stay
     * aligned.
     */
    public final Matrix4 projection;
    public final SpriteBatch spriteBatch;

    public GdxRenderer(RenderContext target) {
        super(target);
        shapeRenderer = new ShapeRenderer();
        projection = new Matrix4();
        spriteBatch = new SpriteBatch();
    }

    @Override
    public void updateProjection() {
        DeviceInfo2 info = (DeviceInfo2) MiscUtils.getSettings();
        float width = info.getScreenWidth();
        float height = info.getScreenHeight();
        // The origin is at the bottom left with y up, so a 1080x1920 screen maps one unit to one
        // pixel.
        projection.setToOrtho2D(0, 0, width, height);
        shapeRenderer.setProjectionMatrix(projection);
        spriteBatch.setProjectionMatrix(projection);
    }

    @Override
    public void drawCircle(float centerX, float centerY, float radius) {
        shapeRenderer.circle(centerX, centerY, radius);
    }

    @Override
    public void endBatch() {
        // The batch is ended, which draws whatever is queued, before the context ends.
        spriteBatch.end();
        ((RenderContext) target).end();
    }

    @Override
    public void drawTexturedQuad(TextureQuad texture, float x, float y, float width, float height) {
        if (texture.color.getClass() != TextureColor.class) throw new Mismatch(GdxRenderer.class, TextureColor.class);
        // The min and max corners are passed as the u, v, u2, v2 of the texture region to draw.
        FloatPoint uvMin = texture.min, uvMax = texture.max;
        Texture libTexture = ((TextureColor) texture.color).material.texture;
        spriteBatch.draw(libTexture, x, y, width, height, uvMin.x, uvMin.y, uvMax.x, uvMax.y);
    }

    @Override
    public void endShapes() {
        shapeRenderer.end();
        ((RenderContext) target).end();
    }

    @Override
    public void beginBatch() {
        spriteBatch.begin();
        ((RenderContext) target).begin();
    }

    @Override
    public void drawText(TextDrawable textDrawable, String text, float x, float y) {
        if (textDrawable.getClass() != TextLabel.class) throw new Mismatch(GdxRenderer.class, TextLabel.class);
        ((TextLabel) textDrawable).font.draw(spriteBatch, text, x, y);
    }

    @Override
    public void dispose() {
        shapeRenderer.dispose();
        spriteBatch.dispose();
    }

    @Override
    public void enableBlending() {
        ((RenderContext) target).setBlending(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void beginShapes() {
        // Shapes are always filled, so drawCircle and drawRect never draw outlines.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        ((RenderContext) target).begin();
    }

    @Override
    public void drawRect(float x, float y, float width, float height) {
        shapeRenderer.rect(x, y, width, height);
    }

    @Override
    public void setViewport(float width, float height) {
        projection.setToOrtho2D(0, 0, width, height);
        shapeRenderer.setProjectionMatrix(projection);
        spriteBatch.setProjectionMatrix(projection);
    }

    /**
     * Sets the same color on both renderers, so shapes, sprites and text share the current tint.
     */
    @Override
    public void setColor(float r, float g, float b, float a) {
        shapeRenderer.setColor(r, g, b, a);
        spriteBatch.setColor(r, g, b, a);
    }

    @Override
    public void draw(ColorValue uv, float x, float y, float width, float height) {
        if (uv.getClass() != TextureColor.class) throw new Mismatch(GdxRenderer.class, TextureColor.class);
        Texture texture = ((TextureColor) uv).material.texture;
        spriteBatch.draw(texture, x, y, width, height);
    }

    @Override
    public void setColor(Color4 color) {
        // GraphicsUtil is given this renderer and applies the color through it.
        GraphicsUtil.setColor(this, color);
    }
}
