package app.engine;

/**
 * The 3D engine a scene runs in: each frame it updates the scene's objects
 * ({@code BasicObj.update(Engine)}).
 */
public class Engine {

    /** Where something of the engine stands and looks, such as the viewer. */
    public interface Transform {
        /** A copy of the position. */
        app.math.Vector3 getPosition();

        /** A copy of the unit direction it looks along; the caller may change it. */
        app.math.Vector3 getDirection();
    }
}
