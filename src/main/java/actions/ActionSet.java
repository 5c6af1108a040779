package actions;

import collection.ArrayList2;

/** The actions an object of the scene offers from its toolbar (see {@link Action}). */
public class ActionSet {
    public final ArrayList2<Action> actions = new ArrayList2<>(2);

    public boolean contains(Action action) {
        return actions.contains(action);
    }
}
