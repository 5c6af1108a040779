package app.camera;

import math.Vector32;
import scene.SceneNode;

/**
 * A camera that moves about a point it aims at ({@link #position}): it can be put there at once
 * ({@link #setPose(Vector32)}) or animated there. The speed factor and the projection of the
 * camera motions are shared by all cameras (the image adjustment and projection commands set them).
 */
public abstract class CameraMotion extends CameraState
{
    /** How the camera projects the scene. */
    public enum Projection
    {
        PERSPECTIVE,
        ORTHOGRAPHIC
    }

    /** Factor on the speed of the camera's motions (1 is the normal speed). */
    public static float speedScale = 1f;
    private static Projection projection = Projection.PERSPECTIVE;

    /** The point the camera's motions aim it at. */
    public final Vector32 position = new Vector32(0f);

    public CameraMotion(CameraController controller, SceneNode camera, ManipulatorState config)
    {
        super(controller, camera, config);
    }

    /** Sets the projection of the cameras; null sets the perspective one. */
    public static void setProjection(Projection value)
    {
        projection = value != null ? value : Projection.PERSPECTIVE;
    }

    public static Projection getProjection()
    {
        return projection;
    }

    /** Aims the camera at target at once; it becomes {@link #position}. */
    public abstract void setPose(Vector32 target);

    /**
     * Moves the camera to eye while it turns to aim at target, over duration seconds (divided by
     * {@link #speedScale}); a duration of zero puts it there at once.
     */
    public abstract void animateTo(Vector32 eye, Vector32 target, float duration);
}
