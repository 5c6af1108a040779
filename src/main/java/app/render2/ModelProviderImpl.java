package app.render2;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/** The instance of a loaded model that the scene draws: a libGDX model instance of all its nodes. */
public class ModelProviderImpl extends ModelInstance {

    public ModelProviderImpl(Model model) {
        super(model);
    }
}
