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
    /** How much room is left about what the camera frames. */
    public final Framing framing = new Framing();
    /** The closest the camera comes to what it frames. */
    public float minDistance = 1f;

    /** The camera's pose as {@link #commit()} last took it. */
    public final Snapshot snapshot = new Snapshot();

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

    /** Takes the camera's current pose into {@link #snapshot}. */
    public void commit()
    {
        final Vector32 position = this.camera.getPosition();
        snapshot.hasPosition = !position.isZero();
        snapshot.yaw = CameraAccessor.yawDegrees(position);
    }

    /** A pose taken by {@link #commit()}: whether the camera had left the origin, and its heading in degrees. */
    public static class Snapshot
    {
        public boolean hasPosition;
        public float yaw;
    }

    /** The framing of a selection: the factor on the distance that takes it in whole. */
    public static class Framing
    {
        public float scale = 1f;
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
