package app.camera;

import app.label.InfoLabel;
import scene.SceneNode;
import naming.Named;
import math.Vector32;

/**
 * Shared pose and input flags for a camera rig; ready, locked and the rotate flags are read each
 * frame by CameraManager.
 */
public abstract class CameraState
{
    public ManipulatorState config;
    public boolean ready;
    public boolean rotatingUp;
    public boolean rotatingDown;
    public boolean rotatingLeft;
    public boolean rotatingRight;
    public final SceneNode camera;
    public boolean locked;
    /** The label the engine shows over the view; null while none is shown. */
    public InfoLabel infoLabel;
    /** Whether the camera stops at the scene's objects (the collision toggle). */
    public boolean collisionEnabled = true;

    public CameraState(CameraController controller, SceneNode camera, ManipulatorState config)
    {
        this.camera = camera;
        this.config = config;
    }

    /**
     * Copies the node's pose into the caller's vectors, which must be non-null.
     */
    public void loadPose(Vector32 pos, Vector32 dir, Vector32 up)
    {
        pos.set(this.camera.getPosition());
        dir.set(this.camera.getDirection());
        up.set(this.camera.getUp());
    }

    public static class NamedState extends Named
    {
        public NamedState(String name)
        {
            super(CameraState.class, name);
        }
    }

    public static class NamedTrackball extends NamedState
    {
        public NamedTrackball(String name)
        {
            super(name);
        }
    }

    public enum ManipulatorMode
    {
        MANIPULATOR_MODE_TRACKBALL,
        MANIPULATOR_MODE_FPS
    }
}
