package app.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import app.asset.AssetRequest;

/** The mask drawn over the scene: the asset it stands for and its GPU texture. */
public class MaskTexture implements Disposable {

    public final AssetRequest request;
    public final Texture texture;

    public MaskTexture(AssetRequest request, Texture texture) {
        this.request = request;
        this.texture = texture;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
