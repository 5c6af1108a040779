/*
 * Drives a scene camera node through a CameraRig. The constructor subscribes five
 * CallbackAdapters: viewport events store or restore a pose in track, each update-phase call moves
 * the rig, the frame-end signal releases it, and pointer and touch events post to pending. start
 * enables the manager and creates the rig on first use from the manipulator, target and limits set
 * beforehand. update gathers keyboard turns, damped angular and pan velocity and an eased
 * automatic orbit into one motion applied to the rig.
 */
package app.camera;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import observable.Property;
import app.editor.DebugFlags;
import app.editor.SelectionController;
import app.planes.PlaneTrackingController;
import app.platform.DeviceInfo2;
import app.scene2.ObjectSet;
import app.scene2.RenderSettings;
import app.scene2.RenderSignals;
import app.util.MiscUtils;
import scene.SceneNode;
import diagnostics.Diagnostics;
import timing.Approx;
import tracking.GameContext;
import timing.TimerState;
import geom.bounds.BoundingBox2;
import viewport.ViewportComponent;
import observables.ObservableStates;
import components.ComponentRegistry;
import tracks.Track;
import geometry.Angles;
import math.Vector32;

public class CameraManager
{
    /**
     * Static, so shared by every manager; set to true on any pointer or touch event while this
     * manager is enabled.
     */
    public static final Property<Boolean> pending = new Property<>();
    public Track track;
    public final SceneNode.Handle owner;
    public CameraRig camera;
    public ManipulatorState manipulator;
    public SelectionController target;
    /**
     * Both limits are read only when start creates the rig.
     */
    public float minValue = -1f;
    public float maxValue = 3f;
    public boolean enabled;
    /** Whether the camera keeps a pose to come back to ({@link #track}); see {@link #setTracking}. */
    public boolean tracking = true;

    public CameraManager(SceneNode.Handle owner)
    {
        this.owner = owner;
        this.enabled = false;

        ViewportComponent viewport = (ViewportComponent) ComponentRegistry.get(ViewportComponent.KEY);

        // The indices 0 to 4 must match the cases in CallbackAdapter.accept, which pick the
        // handler and the argument cast.
        viewport.listeners.add(new CallbackAdapter(this, 0));

        RenderSignals.RenderPhase.UPDATE.register(new CallbackAdapter(this, 1));

        RenderSignals.frameEndSignal.subscribe(new CallbackAdapter(this, 2));

        ObservableStates.pointerSignal.subscribe(new CallbackAdapter(this, 3));

        ObservableStates.touchSignal.subscribe(new CallbackAdapter(this, 4));
    }

    /**
     * Calculates the camera field of view for the given screen size.
     *
     * @param screenWidth  the width of the screen
     * @param screenHeight the height of the screen
     * @return FOV angle in degrees
     */
    public static double fovDegrees(float screenWidth, float screenHeight)
    {
        float factor = fovFactor;
        float aspectRatio = 1.7777778f;

        // Width is clamped to at least 16:9 of the height. So 1920x1080 and portrait 1080x1920
        // both reduce to atan(0.28125), about 15.7 degrees, doubled to about 31.4. Wider screens
        // narrow the angle.
        return Math.toDegrees(Math.atan(screenHeight / (Math.max(screenWidth, aspectRatio * screenHeight) * factor))) * 2;
    }

    private void update(Void arg)
    {
        // Only an enabled manager with a rig that is neither disabled nor locked moves the camera;
        // setPaused sets locked.
        if (enabled)
        {
            CameraRig loader = this.camera;

            if (loader == null)
            {
                return;
            }

            if (loader.disabled)
            {
                return;
            }

            if (loader.locked)
            {
                return;
            }

            float deltaTime = Gdx.graphics.getDeltaTime();
            Vector32 vecForward = loader.camera.getDirection();
            vecForward.normalize();
            Vector32 vecUp = loader.camera.getUp();
            Vector32 vecRight = new Vector32(vecUp);
            // Up crossed with forward gives the side axis used for horizontal panning.
            vecRight.cross(new Vector32(vecForward));
            vecRight.normalize();
            Angles deltaAngles = new Angles();
            Vector32 deltaPos = new Vector32(0.0f);

            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                // Scales keyboard motion to a 16 ms frame. At 60 fps (deltaTime 0.016)
                // frameScaleMs is 1, so each held key turns 0.6 degrees and zoom changes the
                // distance by 60.
                float frameScaleMs = (deltaTime * 1000f) / 16f;
                float deltaMove = frameScaleMs * 0.6f;

                if (loader.rotatingLeft)
                {
                    deltaAngles.yaw += Math.toRadians(deltaMove);
                }

                if (loader.rotatingRight)
                {
                    deltaAngles.yaw += -1 * Math.toRadians(deltaMove);
                }

                if (loader.rotatingUp)
                {
                    deltaAngles.pitch += -1 * Math.toRadians(deltaMove);
                }

                if (loader.rotatingDown)
                {
                    deltaAngles.pitch += Math.toRadians(deltaMove);
                }

                if (loader.zoomingIn)
                {
                    deltaAngles.distance = frameScaleMs * 0.6f * 100f + deltaAngles.distance;
                }

                if (loader.zoomingOut)
                {
                    deltaAngles.distance = frameScaleMs * -0.6f * 100f + deltaAngles.distance;
                }
            }

            deltaAngles.yaw += loader.angularVelocity.yaw;
            deltaAngles.pitch += loader.angularVelocity.pitch;
            deltaAngles.distance += loader.angularVelocity.distance;
            // Decay is per frame, not per second: the carried angular velocities shrink by a fifth
            // each update and the distance velocity by three tenths.
            loader.angularVelocity.yaw *= 0.8f;
            loader.angularVelocity.pitch *= 0.8f;
            loader.angularVelocity.distance *= 0.7f;

            Vector32 vecOffsetX = new Vector32(vecUp);

            vecOffsetX.normalize();
            vecOffsetX.scale(loader.panVelocity.y);
            deltaPos.add(vecOffsetX);

            Vector32 vecOffsetY = new Vector32(vecRight);

            vecOffsetY.normalize();
            vecOffsetY.scale(loader.panVelocity.x);
            deltaPos.add(vecOffsetY);
            // Pan velocity keeps 90 percent per frame, so a flick of 10 units moves 10, then 9,
            // then 8.1 and so on.
            loader.panVelocity.scale(0.9f);

            // Restarts the idle clock while auto-rotation is permitted and the user is
            // interacting, or whenever the timer is stopped.
            if (loader.autoRotateDelay >= 0 && loader.ready && (loader.autoRotateAllowed && loader.isInteracting() || !loader.idleTimer.running))
            {
                loader.idleTimer.running = true;
                loader.idleTimer.startMillis = TimeUtils.millis();
            }

            // Eases the camera into an automatic orbit once the idle delay has passed
            CameraController controller = loader.controller;
            // These locals are snapshots of the rig's values here; autoRotating is written back to
            // the rig after the block.
            TimerState idleTimer = loader.idleTimer;
            float delay = loader.autoRotateDelay;
            boolean ready = loader.ready;
            Angles orbit = loader.orbitAngles;
            boolean autoRotating = loader.autoRotating;
            ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.KEY);

            // Auto-rotation needs no selection, no drag, a ready rig, the idle delay passed and
            // the object set loaded.
            if (!controller.settings.hasSelection() && !controller.settings.isDragging() && ready && idleTimer.elapsedSeconds() >= delay && objects.isLoaded())
            {
                // Starting happens only when the idle time is within 0.1 seconds of the delay. A
                // frame that lands later than that window does not start it, though an orbit
                // already running continues.
                if (Approx.near(idleTimer.elapsedSeconds(), delay, 0.1f))
                {
                    controller.elapsed = 0.0f;
                    autoRotating = true;
                }

                if (autoRotating)
                {
                    Vector32 center = controller.state.center;
                    controller.angles.setFromCartesian(center.x, center.y, center.z);
                    Vector32 lookAt = controller.loader.lookAt;
                    Vector32 toEye = new Vector32(controller.state.center);
                    toEye.sub(controller.loader.lookAt);
                    // The ease factor is circleIn of elapsed/2 capped at 1, so it is 0 at the
                    // start and 1 from two seconds on. Here it moves the look-at that fraction of
                    // the way toward the manipulator center every frame.
                    toEye.scale(controller.easing.apply(Math.min(1.0f, controller.elapsed / 2.0f)));
                    lookAt.add(toEye);
                    double frameDelta = Gdx.graphics.getDeltaTime();
                    // At full ease and speed 1.92, this adds about 0.034 radians of yaw per
                    // second; earlier in the ramp it adds less.
                    controller.angles.yaw = Math.toRadians(controller.speed) * frameDelta * controller.easing.apply(Math.min(1.0f, controller.elapsed / 2.0f));
                    float pitch = (float) (1.5707950592041016 - Math.toRadians(-controller.state.defaultPlacement.pitch) - orbit.pitch);
                    controller.angles.pitch = controller.easing.apply(Math.min(1.0f, controller.elapsed / 2.0f)) * pitch;
                    ManipulatorState state = controller.state;
                    // The pitch and distance deltas are the eased gaps between the current orbit
                    // and the manipulator's default pitch and eye distance.
                    float distance = state.center.distance(state.eye) - orbit.distance;
                    controller.angles.distance = controller.easing.apply(Math.min(1.0f, controller.elapsed / 2.0f)) * distance;
                    deltaAngles.add(controller.angles);
                }
            }

            loader.autoRotating = autoRotating;

            float tweenDelta = Gdx.graphics.getDeltaTime();
            controller.tweens.update(tweenDelta);
            controller.elapsed += tweenDelta;

            // The rig becomes ready only once no tweens are running, and ready gates both the idle
            // clock and auto-rotation.
            if (controller.tweens.size() == 0)
            {
                CameraState rig = controller.loader;

                if (!rig.ready)
                {
                    rig.ready = true;
                }
            }

            if (!Diagnostics.suppressed && DebugFlags.debugOverlay && loader.autoRotateAllowed && !loader.isInteracting() && loader.debugView.isVisible())
            {
                loader.debugView.panel.refresh();
            }

            // Adding the current orbit and look-at turns the deltas into the absolute target
            // handed to applyMotion.
            deltaAngles.add(loader.orbitAngles);
            deltaPos.add(loader.lookAt);
            loader.applyMotion(deltaAngles, deltaPos);

            // Once auto-rotation has run, it is disallowed; within this class, setPaused(false) is
            // what sets it back to true.
            loader.autoRotateAllowed &= !loader.autoRotating;
        }
    }

    private void release(Void arg)
    {
        CameraRig loader = this.camera;

        if (loader != null)
        {
            // The rig is dropped after release, so the next start builds a new one.
            loader.release();
            this.camera = null;
        }

        this.target = null;
    }

    private void onPointerEvent(ObservableStates.PointerEvent e)
    {
        if (enabled)
        {
            pending.post(Boolean.TRUE);
        }
    }

    private void onTouchEvent(ObservableStates.TouchEvent e)
    {
        if (enabled)
        {
            pending.post(Boolean.TRUE);
        }
    }

    public void start()
    {
        this.enabled = true;

        if (this.camera == null)
        {
            this.camera = new CameraRig(this.owner, this.manipulator, this.target, RenderSettings.quality);
            this.camera.setMinValue(this.minValue);
            this.camera.setMaxValue(this.maxValue);
        }
    }

    public final Track buildTrack(ManipulatorState.Placement placement)
    {
        Track result = null;

        // A null placement returns null and leaves the camera untouched. Otherwise camera must
        // already exist, since its look-at seeds the track.
        if (placement != null)
        {
            result = new Track(this.owner, this.camera.lookAt);

            BoundingBox2 region = this.manipulator.boundsFor(placement);

            // The eye distance comes from the bounds' diagonal, or 0 for invalid bounds, passed
            // through distanceFor and multiplied by the placement's distanceScale.
            float adjustedHeight = region.isValid() ? region.getSize().length() : 0.0f;

            float scale = this.manipulator.distanceFor(adjustedHeight) * placement.distanceScale;

            Vector32 centerWorld = this.manipulator.boundsFor(placement).getCenter();
            Vector32 offset = new Vector32(Vector32.AXIS_Z);

            // Unit Z turned by pitch about X, then by yaw about Y, gives the viewing offset from
            // the bounds center; the eye is placed scale units along it.
            offset.rotate(Vector32.AXIS_X, placement.pitch);
            offset.rotate(Vector32.AXIS_Y, placement.yaw);

            Vector32 scaled = (Vector32) offset.times(scale);

            scaled.add(centerWorld);

            // This moves and aims the live camera node as a side effect of building the track.
            this.owner.setPosition(scaled);

            Vector32 centerOffset = new Vector32(centerWorld);

            centerOffset.sub(this.owner.getPosition());

            this.owner.setDirection(centerOffset);
            this.owner.setUp(Vector32.AXIS_Y);
            this.owner.update();
        }

        return result;
    }

    public void updateFov()
    {
        if (this.owner != null)
        {
            // Screen size comes from the app settings, which must be a DeviceInfo2 or the cast
            // throws.
            float fov = (float) fovDegrees(((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(), ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());

            this.owner.setFieldOfView(fov);
        }
    }

    public void setCameraEnabled(boolean arg)
    {
        // Ignored until start has run and a rig exists.
        if (this.enabled && this.camera != null)
        {
            this.camera.setInputEnabled(arg);
        }
    }

    /** Turns the kept pose on or off: turned off, the pose kept to come back to is dropped. */
    public void setTracking(boolean tracking)
    {
        this.tracking = tracking;
        if (!tracking)
        {
            this.track = null;
        }
    }

    /** Marks what the camera frames out of date (true), or keeps the current framing (false). */
    public void setDirty(boolean dirty)
    {
        if (this.manipulator != null)
        {
            this.manipulator.dirty = dirty;
        }
    }

    /** Shows or hides the AR point cloud. */
    public void setPointCloudEnabled(boolean enabled)
    {
        PlaneTrackingController.POINT_CLOUD_KEY.set(enabled
                ? GameContext.PointCloudState.PT_CLOUD_ENABLE
                : GameContext.PointCloudState.PT_CLOUD_DISABLE);
    }

    public void setPaused(boolean arg)
    {
        CameraRig loader = this.camera;

        if (loader != null)
        {
            // Locking makes update return before any motion, and pausing also disallows
            // auto-rotation; unpausing allows it again.
            loader.locked = arg;
            loader.autoRotateAllowed = !arg;
        }
    }

    /**
     * Static and shared by every manager; fovDegrees divides by it, so raising it narrows the
     * field of view.
     */
    public static int fovFactor = 2;

    /**
     * These static bridges let CallbackAdapter reach the private handlers.
     */
    public static void invokeUpdate(CameraManager arg0, Void arg1)
    {
        arg0.update(arg1);
    }

    public static void invokePointerEvent(CameraManager arg0, ObservableStates.PointerEvent arg1)
    {
        arg0.onPointerEvent(arg1);
    }

    public static void invokeRelease(CameraManager arg0, Void arg1)
    {
        arg0.release(arg1);
    }

    public static void invokeTouchEvent(CameraManager arg0, ObservableStates.TouchEvent arg1)
    {
        arg0.onTouchEvent(arg1);
    }
}
