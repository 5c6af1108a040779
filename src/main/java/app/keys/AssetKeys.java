package app.keys;

/** The kinds of asset keys the engine builds assets for (app.platform.GameModule). */
public final class AssetKeys {

    private AssetKeys() {
    }

    /** The key of a texture. */
    public static class TextureKey implements AssetKey {
        public final String path;

        public TextureKey(String path) {
            this.path = path;
        }
    }

    /** The key of a model. */
    public static class ModelKey implements AssetKey {
        public final String path;

        public ModelKey(String path) {
            this.path = path;
        }
    }
}
