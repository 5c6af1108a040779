package app.viewfinder;

import app.math.Vector3;
import app.model.QuadModel;
import color.Color4;

/** The square viewfinder's graphic: a square lying on the floor where the furniture will be placed. */
public class SquareComponent extends QuadModel {
    public SquareComponent() {
        super(0.5f, 0.5f, new Vector3(0f), new Color4(1f, 1f, 1f, 0.4f), new Vector3(-90f, 0f, 0f));
    }
}
