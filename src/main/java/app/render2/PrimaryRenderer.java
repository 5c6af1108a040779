package app.render2;

import app.engine.Renderer;
import app.messages.Messages;
import app.model.ModelMessage;
import app.validation.Checks.Errors.Mismatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import scene.SceneNode;

/**
 * Draws the scene's models with libGDX's default shaders over the shared render context: each
 * {@link ModelMessage} between beginScene and endScene is one model instance.
 */
public class PrimaryRenderer extends GenericRenderer<Object> implements Renderer {

    public final ModelBatch modelBatch;

    public PrimaryRenderer(RenderContext target) {
        super(target);
        modelBatch = new ModelBatch(target);
    }

    @Override
    public void beginScene(SceneNode scene) {
        super.beginScene(scene);
        modelBatch.begin(((ManipulatorState) scene).camera);
    }

    @Override
    public void handleMessage(Messages message, Object param) {
        if (!(message instanceof ModelMessage)) throw new Mismatch(PrimaryRenderer.class, ModelMessage.class);
        modelBatch.render(((ModelMessage) message).instance);
    }

    @Override
    public void endScene() {
        modelBatch.end();
        ((RenderContext) target).end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void dispose() {
        modelBatch.dispose();
    }
}
