package app.render2;

import app.engine.Engine;
import app.math.Vector3;

/** Where something of the engine stands and looks: a position and a unit direction (-z at first). */
public class TransformImpl implements Engine.Transform {
    public final Vector3 position = new Vector3(0f);
    public final Vector3 direction = new Vector3(0f, 0f, -1f);

    @Override
    public Vector3 getPosition() {
        return new Vector3(position);
    }

    @Override
    public Vector3 getDirection() {
        return new Vector3(direction);
    }
}
