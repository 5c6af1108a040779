package qc;

import app.component.ModelComponent;
import app.component.ModelComponents;
import app.scene3.ScreenTransform;
import render.DrawCommand;

/**
 * The overlay of a feature screen (lighting, shadow, fresnel: app.render.PipelineWrapper, kind 7):
 * an entity overlay that draws itself.
 */
public class ManipulatorState extends EntityOverlay {

    /** Draws the entity's model in the overlay material, in screen space; nothing before build. */
    public void draw(DrawCommand cmd) {
        if (entity == null) {
            return;
        }
        cmd.setTransform(ScreenTransform.modelMatrix);
        cmd.begin();
        cmd.render(((ModelComponent) entity.getComponent(ModelComponents.MODEL)).model, material);
        cmd.end();
        cmd.flush();
    }
}
