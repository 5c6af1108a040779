package app.pipeline;

import app.messages.Messages;
import app.scenedata.SceneData;
import scene.SceneNode;

/**
 * A renderer of the 3D view: between beginScene and endScene it draws what each message asks, with
 * the parameter of type Option that comes with it.
 */
public interface OptionRenderer<Option> {

    void beginScene(SceneNode scene);

    void beginScene(SceneNode scene, SceneData data);

    void handleMessage(Messages message, Option param);

    void endScene();

    void resize(int width, int height);

    void dispose();
}
