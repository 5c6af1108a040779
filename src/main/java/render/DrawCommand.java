package render;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import scene.SceneNode;

/** The draw command a view draws with (RenderScreen hands it to its SceneView). */
public interface DrawCommand {

    /** The projection and transform of what is drawn next. */
    void setTransform(SceneNode.MatrixStack transform);

    void begin();

    /** Draws the model instance with the material given in place of its own. */
    void render(ModelInstance model, Material material);

    void end();

    /** Sends what was drawn to the GPU. */
    void flush();
}
