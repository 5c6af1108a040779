package assets;

import app.gfx.ColorValue;
import com.badlogic.gdx.graphics.GLTexture;
import task.AssetLoadTask;

/** A texture loaded to replace the default icon of a kind of point of information. */
public class TextureAsset extends ColorValue {
    public TextureAsset(AssetLoadTask<?> task, GLTexture texture) {
        super(task, texture);
    }
}
