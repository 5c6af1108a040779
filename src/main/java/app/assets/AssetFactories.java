package app.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;

/** The empty assets the engine's factories hand out before an asset is loaded into them. */
public final class AssetFactories {

    private AssetFactories() {
    }

    /** A model asset: the libGDX model once loaded, null before. */
    public static class DefaultAsset {
        public Model model;

        public void dispose() {
            if (model != null) {
                model.dispose();
                model = null;
            }
        }
    }

    /** A texture asset: the libGDX texture once loaded, null before. */
    public static class TextureAsset {
        public Texture texture;

        public void dispose() {
            if (texture != null) {
                texture.dispose();
                texture = null;
            }
        }
    }
}
