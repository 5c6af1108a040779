package render;

import app.assets.AssetGateway;
import app.messages.Messages;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import scene.SceneNode;

/**
 * The draw command a view draws with (RenderScreen hands it to its SceneView; the engine module
 * serves it, app.platform.GameModule: the renderer of the view's background layers,
 * app.render2.BackgroundRenderer). Between beginScene and endScene each message is drawn with the
 * shader its {@link DrawParams} name (the camera image, the point cloud, the occlusion mask);
 * between begin and end a view draws models in a material of its own, in the projection set by
 * setTransform.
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

    /** The projection and transform of what is drawn next. */
    void setTransform(SceneNode.MatrixStack transform);

    void begin();

    /** Draws the model instance with the material given in place of its own. */
    void render(ModelInstance model, Material material);

    void end();

    /** Sends what was drawn to the GPU. */
    void flush();
}
