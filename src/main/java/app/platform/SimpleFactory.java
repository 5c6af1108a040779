/*
 * A stateless factory whose kind picks the product: kind 0 gives a new TransformImpl, and any
 * other kind gives a new texture asset. Each create() call returns a fresh object.
 */
package app.platform;

import app.assets.AssetFactories;
import app.provider.ProviderRegistry;
import app.render2.TransformImpl;

public final class SimpleFactory implements ProviderRegistry.Factory {
    public static final SimpleFactory modelFactory= new SimpleFactory(0);
    public static final SimpleFactory textureFactory= new SimpleFactory(1);
    public final int kind;

    public SimpleFactory(int kind) {
        this.kind= kind;
    }

    @Override
    public final Object create() {
        switch (kind) {
            case 0: return new TransformImpl();
            default: return new AssetFactories.TextureAsset();
        }
    }
}
