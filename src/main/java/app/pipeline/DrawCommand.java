package app.pipeline;

import app.assets.AssetGateway;
import app.messages.Messages;
import scene.SceneNode;

/**
 * The renderer of the view's background layers (the camera image, the point cloud, the occlusion
 * mask): each message is drawn with the shader its {@link DrawParams} name.
 */
public interface DrawCommand {

    /** The shaders a background layer can be drawn with. */
    enum ShaderKind {
        BACKGROUND3D_SHADER,
        BACKGROUNDAR_SHADER,
        BACKGROUNDNV12_SHADER,
        BACKGROUNDYV12_SHADER,
        BACKGROUND_RGBA_SHADER,
        BACKGROUNDPOINTCLOUD_SHADER,
        OCCLUSION_SHADER
    }

    /** What a layer is drawn with: the shader kind and its data (a camera frame, a mask texture...). */
    class DrawParams {
        public ShaderKind kind;
        public Object data;

        public DrawParams(ShaderKind kind, Object data) {
            this.kind = kind;
            this.data = data;
        }
    }

    void onAssetEvent(AssetGateway.Event event);

    void beginScene(SceneNode scene);

    void handleMessage(Messages message, Object param);

    void endScene();

    void resize(int width, int height);

    void dispose();
}
