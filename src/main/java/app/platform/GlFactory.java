/*
 * A factory whose kind picks what create() builds. Kind 0 gives a new default asset; any other
 * kind gives a GL renderer chosen by whether OpenGL ES 3.0 is available.
 */
package app.platform;

import com.badlogic.gdx.Gdx;

import app.assets.AssetFactories;
import app.provider.ProviderRegistry;
import app.render2.GlRenderers;

public final class GlFactory implements ProviderRegistry.Factory {
    public static final GlFactory defaultFactory= new GlFactory(0);
    public static final GlFactory renderFactory= new GlFactory(1);
    public final int kind;

    public GlFactory(int kind) {
        this.kind= kind;
    }

    @Override
    public final Object create() {
        switch (kind) {
            case 0: return new AssetFactories.DefaultAsset();
            // The check runs on every call, so Gdx.graphics must be ready; the GL 2.0 renderer is
            // the fallback.
            default: return Gdx.graphics.isGL30Available()
                    ? new GlRenderers.Gl30Renderer()
                    : new GlRenderers.Gl20Renderer();
        }
    }
}
