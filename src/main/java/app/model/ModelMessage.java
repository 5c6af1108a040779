package app.model;

import app.messages.Messages;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/** Asks a renderer to draw one model instance. */
public class ModelMessage implements Messages {
    public final ModelInstance instance;

    public ModelMessage(ModelInstance instance) {
        this.instance = instance;
    }
}
