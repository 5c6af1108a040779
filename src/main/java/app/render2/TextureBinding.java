package app.render2;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

/**
 * The texture binder of the render context all renderers share (app.platform.GameModule): textures
 * are given the texture units round robin, reusing a unit a texture is still bound to (libGDX's
 * binder, which cannot be extended, does the work).
 */
public class TextureBinding implements TextureBinder {
    /**
     * libGDX's binder reads the GL's number of texture units when made, so it is made on first use
     * (on the GL thread), not with the engine module.
     */
    private DefaultTextureBinder binder;

    private DefaultTextureBinder binder() {
        if (binder == null) {
            binder = new DefaultTextureBinder(DefaultTextureBinder.ROUNDROBIN);
        }
        return binder;
    }

    @Override
    public void begin() {
        binder().begin();
    }

    @Override
    public void end() {
        binder().end();
    }

    @Override
    public int bind(TextureDescriptor textureDescriptor) {
        return binder().bind(textureDescriptor);
    }

    @Override
    public int bind(GLTexture texture) {
        return binder().bind(texture);
    }

    @Override
    public int getBindCount() {
        return binder().getBindCount();
    }

    @Override
    public int getReuseCount() {
        return binder().getReuseCount();
    }

    @Override
    public void resetCounts() {
        binder().resetCounts();
    }
}
