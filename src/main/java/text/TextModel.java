package text;

import app.layout.ActorGroup;

/** The 2D actors of a scene object drawn on the screen (a text label), as one group. */
public class TextModel extends ActorGroup {

    public TextModel(ActorGroup parent) {
        super(parent);
    }
}
