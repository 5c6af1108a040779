package actions;

/** What may be done with an object of the scene from its toolbar. */
public enum Action {
    DELETE, ROTATE
}
