package rendering;

import app.input.TicketDispatcher;
import app.scene2.ArSceneController;
import collection.ArrayList2;

/**
 * The AR scene's renderer of a controller: the handlers that take the scene's pick tickets, in the
 * order they were added (the scene-ready callback adds them; teardown clears them).
 */
public class SceneRenderer {

    public final ArSceneController owner;
    public final State state = new State();

    public SceneRenderer(ArSceneController owner) {
        this.owner = owner;
    }

    public void addProvider(TicketDispatcher.Identifiable provider) {
        state.items.add(provider);
    }

    /** The renderer's handlers. */
    public static final class State {
        public final ArrayList2<TicketDispatcher.Identifiable> items = new ArrayList2<>(8);
    }
}
