package app.keys;

import assets.Asset;

/** The kinds of asset keys the engine builds assets for (app.platform.GameModule). */
public final class AssetKeys {

    private AssetKeys() {
    }

    /** The key of a texture, by its file name. */
    public static class TextureKey extends Asset {
        public TextureKey(String name) {
            super(name);
        }
    }

    /** The key of a model, by its file name. */
    public static class ModelKey extends Asset {
        public ModelKey(String name) {
            super(name);
        }
    }
}
