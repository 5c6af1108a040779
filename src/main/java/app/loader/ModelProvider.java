package app.loader;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/** Makes the instance of a loaded model that the scene draws. */
public interface ModelProvider {
    ModelInstance create(Model model);
}
