package app.render2;

import app.engine.Renderer;
import app.messages.Messages;
import app.model.ModelMessage;
import app.shader3.ShaderProviderRegistry;
import app.validation.Checks.Errors.Mismatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import scene.SceneNode;

/**
 * Draws the scene's models over the shared render context: each {@link ModelMessage} between
 * beginScene and endScene is one model instance, drawn whole ({@link BatchDispatch}) with the
 * shaders of the app's providers for its materials' types ({@link MaterialShaderProvider}).
 */
public class PrimaryRenderer extends GenericRenderer<Object> implements Renderer {

    public final MaterialShaderProvider shaderProvider = new MaterialShaderProvider(new ShaderProviderRegistry());
    public final ModelBatch modelBatch;
    public final BatchDispatch dispatch;

    public PrimaryRenderer(RenderContext target) {
        super(target);
        modelBatch = new ModelBatch(target, shaderProvider);
        dispatch = new BatchDispatch(modelBatch, new RenderableSet(shaderProvider));
    }

    @Override
    public void beginScene(SceneNode scene) {
        super.beginScene(scene);
        // The context's begin turns the depth test and face culling off: the parts hide one another by depth
        // and show their front faces.
        enableDepthTest();
        setCullFaceBack();
        modelBatch.begin(((ManipulatorState) scene).camera);
    }

    @Override
    public void handleMessage(Messages message, Object param) {
        if (!(message instanceof ModelMessage)) throw new Mismatch(PrimaryRenderer.class, ModelMessage.class);
        dispatch.whole.render(((ModelMessage) message).instance);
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
        // The batch disposes its shader provider's shaders.
        modelBatch.dispose();
    }
}
