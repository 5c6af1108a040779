/*
 * Base for the renderers in this package: both beginScene forms begin the shared RenderContext.
 * The one-argument form requires a ManipulatorState scene. The two-argument form stores data as
 * RenderOptions. Each form throws Mismatch on the wrong type. Subclasses extend beginScene and end
 * the context themselves.
 */
package app.render2;

import scene.SceneNode;
import app.options.RenderOptions;
import app.pipeline.OptionRenderer;
import app.render.PipelineWrapper;
import app.scenedata.SceneData;
import app.validation.Checks.Errors.Mismatch;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

public abstract class GenericRenderer<Option> extends PipelineWrapper implements OptionRenderer<Option> {
    public RenderOptions options;

    public GenericRenderer(RenderContext target) {
        super(target);
    }

    @Override
    public void beginScene(SceneNode sceneNode) {
        if (!(sceneNode instanceof ManipulatorState)) throw new Mismatch(this.getClass(), ManipulatorState.class);
        ((RenderContext) target).begin();
    }

    @Override
    public void beginScene(SceneNode sceneNode, SceneData data) {
        if (!(data instanceof RenderOptions)) throw new Mismatch(this.getClass(), RenderOptions.class);
        options = (RenderOptions)  data;
        ((RenderContext) target).begin();
    }
}
