package app.camera;

import app.editor.SelectionController;
import app.input.InputEvents;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import geometry.Angles;
import math.Vector32;
import scene.SceneNode;
import timing.TimerState;
import util.signal.Consumer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;

/**
 * The camera of the 3D view orbiting a look-at point: the input flags and velocities the camera
 * manager turns into motion each frame, the orbit (yaw, pitch from +y, distance) of the camera
 * about {@link #lookAt}, the idle clock of the automatic orbit, and the controller that runs its
 * tweens.
 */
public class CameraRig extends CameraMotion {

    /** The closest the camera comes to its look-at point. */
    private static final float MIN_DISTANCE = 1f;
    /** Keeps the pitch off the poles, where the up vector is undefined. */
    private static final double POLE_MARGIN = 0.01;

    public final CameraController controller;
    private final SceneNode.Handle node;
    /** The point the camera orbits and looks at. */
    public final Vector32 lookAt = new Vector32(0f);
    /** The same point as {@link #lookAt}, under the name the camera moves record it by. */
    public final Vector32 transform = lookAt;
    /** The camera's orbit about lookAt. */
    public final Angles orbitAngles = new Angles();
    /** Orbit change a frame from the user's gestures; it decays every frame. */
    public final Angles angularVelocity = new Angles();
    /** Pan a frame from the user's gestures, x along the camera's right and y along its up; it decays every frame. */
    public final Vector32 panVelocity = new Vector32(0f);
    public boolean zoomingIn;
    public boolean zoomingOut;
    /** Set while the user's input is off: the camera stays where it is. */
    public boolean disabled;
    /** Set while the scene is frozen (tracking starts): no motion is applied to the camera. */
    public boolean paused;
    public final Controls controls = new Controls();
    /** Seconds of idleness before the automatic orbit starts; negative for never. */
    public float autoRotateDelay = 10f;
    public boolean autoRotateAllowed = true;
    public boolean autoRotating;
    public final TimerState idleTimer = new TimerState();
    public final DebugView debugView = new DebugView();
    public final Settings settings = new Settings();
    /** The projection the rig was made with (the render settings' at the camera's start). */
    public final CameraMotion.Projection projection;
    /** Lowest and highest pitch of the orbit, in radians from +y. */
    private float minValue;
    private float maxValue = (float) Math.PI;
    /** The last screen point of each pointer down on the 3D view, by pointer. */
    private final IntMap<Vector2> pointers = new IntMap<>();
    /** A finger put down on the view also takes the camera back from the idle orbit. */
    private final Consumer<InputEvents.TouchEvent> onTouchDown = touch -> {
        pointers.put(touch.pointer, new Vector2(touch.screenX, touch.screenY));
        autoRotating = false;
    };
    private final Consumer<InputEvents.TouchEvent> onTouchDragged = this::drag;
    private final Consumer<InputEvents.TouchEvent> onTouchUp = touch -> pointers.remove(touch.pointer);

    public CameraRig(SceneNode.Handle owner, ManipulatorState manipulator, SelectionController selection,
            CameraMotion.Projection projection) {
        super(null, owner, manipulator);
        this.node = owner;
        this.controller = new CameraController(this, selection);
        this.projection = projection;
        final Vector32 offset = new Vector32(owner.getPosition());
        offset.sub(lookAt);
        orbitAngles.setFromCartesian(offset.x, offset.y, offset.z);
        InputEvents.TOUCH_DOWN.subscribe(onTouchDown);
        InputEvents.TOUCH_DRAGGED.subscribe(onTouchDragged);
        InputEvents.TOUCH_UP.subscribe(onTouchUp);
    }

    /**
     * The user's gestures as velocities: one finger's drag orbits (a pixel across turns the yaw,
     * one down the pitch, by {@link Settings#degreesPerPixel}), two fingers spread or pinched bring
     * the camera closer or farther in their ratio. The camera manager keeps 80 % of the orbit's
     * velocity and 70 % of the distance's each frame, so the whole drag turns by its pixels.
     */
    private void drag(InputEvents.TouchEvent touch) {
        final Vector2 last = pointers.get(touch.pointer);
        if (last == null) {
            return;
        }
        final boolean moves = !disabled && !controls.inputs.blocked;
        if (moves && pointers.size == 1) {
            angularVelocity.yaw -= Math.toRadians((touch.screenX - last.x) * settings.degreesPerPixel) * 0.2;
            angularVelocity.pitch -= Math.toRadians((touch.screenY - last.y) * settings.degreesPerPixel) * 0.2;
        }
        final float before = spread();
        last.set(touch.screenX, touch.screenY);
        final float after = spread();
        if (moves && before > 0f && after > 0f) {
            angularVelocity.distance += orbitAngles.distance * (before / after - 1f) * 0.3f;
        }
    }

    /** The distance between the two pointers down, 0 unless two are. */
    private float spread() {
        if (pointers.size != 2) {
            return 0f;
        }
        final IntMap.Values<Vector2> points = pointers.values();
        return points.next().dst(points.next());
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setInputEnabled(boolean enabled) {
        this.disabled = !enabled;
        if (!enabled) {
            clearVelocities();
        }
    }

    private void clearVelocities() {
        angularVelocity.yaw = 0;
        angularVelocity.pitch = 0;
        angularVelocity.distance = 0;
        panVelocity.set(0f, 0f, 0f);
    }

    /** Turns the orbit about the look-at point by a drag of that many pixels. */
    public void rotate(float pixels) {
        orbitAngles.yaw += Math.toRadians(pixels * settings.degreesPerPixel * speedScale);
    }

    @Override
    public void setPose(Vector32 target) {
        position.set(target);
        setLookAt(target);
    }

    @Override
    public void animateTo(Vector32 eye, Vector32 target, float duration) {
        position.set(target);
        controller.tweens.killTarget(this);
        final float seconds = speedScale > 0f ? duration / speedScale : 0f;
        if (seconds <= 0f) {
            final Vector32 direction = new Vector32(target);
            direction.sub(eye);
            setPose(eye, direction, Vector32.AXIS_Y);
            setLookAt(target);
            return;
        }
        Timeline.createParallel()
                .push(Tween.to(this, 3, seconds).target(eye.x, eye.y, eye.z))
                .push(Tween.to(this, 4, seconds).target(target.x, target.y, target.z))
                .start(controller.tweens);
    }

    /** True while a key is held or a gesture still moves the camera. */
    public boolean isInteracting() {
        return rotatingLeft || rotatingRight || rotatingUp || rotatingDown || zoomingIn || zoomingOut
                || Math.abs(angularVelocity.yaw) > 1e-4 || Math.abs(angularVelocity.pitch) > 1e-4
                || Math.abs(angularVelocity.distance) > 1e-2 || !panVelocity.isZero(1e-2f);
    }

    /**
     * Moves the camera to the orbit angles about target: the pitch kept within the limits, the
     * distance no closer than {@link #MIN_DISTANCE}; the camera looks at target with +y up.
     */
    public void applyMotion(Angles angles, Vector32 target) {
        if (controls.inputs.blocked) {
            // The gestures' velocities are dropped, so they do not move the camera once unblocked.
            clearVelocities();
        }
        if (paused) {
            return;
        }
        final double low = Math.max(minValue, POLE_MARGIN);
        final double high = Math.min(maxValue, Math.PI - POLE_MARGIN);
        orbitAngles.yaw = angles.yaw;
        orbitAngles.pitch = Math.max(low, Math.min(high, angles.pitch));
        orbitAngles.distance = Math.max(MIN_DISTANCE, angles.distance);
        lookAt.set(target);
        final Vector32 position = orbitAngles.toVector();
        position.add(lookAt);
        final Vector32 direction = new Vector32(lookAt);
        direction.sub(position);
        setPose(position, direction, Vector32.AXIS_Y);
    }

    /** Sets the point the camera orbits; the orbit is measured again from the camera's position. */
    public void setLookAt(Vector32 target) {
        lookAt.set(target);
        final Vector32 offset = new Vector32(node.getPosition());
        offset.sub(lookAt);
        orbitAngles.setFromCartesian(offset.x, offset.y, offset.z);
    }

    /** Sets the camera's pose; a null position keeps the camera where it is. */
    public void setPose(Vector32 position, Vector32 direction, Vector32 up) {
        if (position != null) {
            node.setPosition(position);
        }
        node.setDirection(direction);
        node.setUp(up);
        node.update();
    }

    /** Stops the rig's tweens; the manager drops the rig after. */
    public void release() {
        InputEvents.TOUCH_DOWN.unsubscribe(onTouchDown);
        InputEvents.TOUCH_DRAGGED.unsubscribe(onTouchDragged);
        InputEvents.TOUCH_UP.unsubscribe(onTouchUp);
        controller.dispose();
    }

    /** How the user's drags turn the camera. */
    public static class Settings {
        /** Degrees of orbit a pixel of drag turns (the drag command sets it from the pixels of a full turn). */
        public float degreesPerPixel = 0.5f;
    }

    /** The rig's input switches. */
    public static class Controls {
        public final Inputs inputs = new Inputs();
    }

    /** While blocked, the user's gestures do not move the camera. */
    public static class Inputs {
        public boolean blocked;
    }

    /** The debug overlay of the rig: its panel shows the orbit while visible. */
    public class DebugView {
        public boolean visible;
        public final DebugPanel panel = new DebugPanel();

        public boolean isVisible() {
            return visible;
        }
    }

    /** The text of the debug overlay: the orbit angles in degrees, the distance and the look-at point. */
    public class DebugPanel {
        public String text = "";

        public void refresh() {
            text = String.format(java.util.Locale.ROOT, "yaw %.1f pitch %.1f distance %.0f look-at %s",
                    Math.toDegrees(orbitAngles.yaw), Math.toDegrees(orbitAngles.pitch), orbitAngles.distance, lookAt);
        }
    }
}
