package app.texture;

import app.gfx.ColorValue;
import task.AssetLoadTask;
import com.badlogic.gdx.graphics.Texture;

/**
 * A loaded 2D texture the renderers draw with (GdxRenderer, BackgroundRenderer's occlusion mask):
 * the texture asset and its texture as a plain libGDX {@link Texture}.
 */
public class TextureColor extends ColorValue {

    /** The texture as bound for drawing. */
    public final Material material;

    public TextureColor(AssetLoadTask<?> task, Texture texture) {
        super(task, texture);
        this.material = new Material(texture);
    }

    public static final class Material {
        public final Texture texture;

        public Material(Texture texture) {
            this.texture = texture;
        }
    }
}
