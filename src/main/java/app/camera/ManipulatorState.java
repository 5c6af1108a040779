package app.camera;

import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import collection.ArrayList2;
import geom.bounds.BoundingBox2;
import math.Vector32;
import scene.SceneNode;

/**
 * What the camera manipulator frames: the box of the scene's furnitures, its centre and the eye
 * point the default placement views it from. The scene's events (through {@link EventRouter}) mark
 * them out of date; they are computed again at the start of the next frame, before the camera
 * step reads them.
 */
public class ManipulatorState extends CameraNavigation {

    /**
     * A viewpoint on the furnitures' box: yaw about Y and pitch about X in degrees (a negative pitch
     * looks down from above), and a factor on the distance that frames the box.
     */
    public static class Placement {
        public final float yaw;
        public final float pitch;
        public final float distanceScale;

        public Placement(float yaw, float pitch, float distanceScale) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.distanceScale = distanceScale;
        }
    }

    public final SceneNode.CameraNode camera;
    /** The front view, slightly from above. */
    public Placement defaultPlacement = new Placement(0f, -20f, 1f);
    /** The centre of the furnitures' box. */
    public final Vector32 center = new Vector32(0f);
    /** Where the default placement views the box from. */
    public final Vector32 eye = new Vector32(0f);
    /** The same vector as {@link #eye}: where a camera move to the framing puts the camera. */
    public final Vector32 pose = eye;
    /** The same vector as {@link #center}: what a camera move to the framing looks at. */
    public final Vector32 targetPose = center;
    /** The distance from {@link #eye} to {@link #center}. */
    public float zoom;
    /** Seconds a camera move to the framing takes. */
    public float duration = 4f;
    /** True during a frame whose start computed the box again. */
    public boolean changed;

    private final ArrayList2<Furniture2> furnitures = new ArrayList2<>(16);
    private final BoundingBox2 bounds = new BoundingBox2();
    /** The box must be computed again at the next frame start. */
    public boolean dirty = true;
    /** The up vector the camera settles on when it frames a selection. */
    public final Vector32 lookOffset = new Vector32(Vector32.AXIS_Y);
    /** Counts the furnitures' changes given to {@link #update(Furniture2)}; a state computes its box again when it has not seen the last. */
    private static int changes;
    private int changesSeen;

    /** Whether the scene's scale is shown over the view (toggle mode 2). */
    public boolean sceneScaleDisplay;

    public ManipulatorState(SceneNode.CameraNode camera) {
        super(null, camera, null);
        this.camera = camera;
        this.config = this;
        RenderSignals.frameStartSignal.add(new EventRouter(this, 0));
        RenderSignals.frameEndSignal.add(new EventRouter(this, 1));
        ObjectSet.removedSignal.add(new EventRouter(this, 2));
        ObjectSet.addedSignal.add(new EventRouter(this, 3));
        ObjectSet.groupsUpdatedSignal.add(new EventRouter(this, 4));
        // An item updated (an accessory taken off its furniture among them): the box is computed again.
        ObjectSet.updateSignal.add(item -> dirty = true);
    }

    public void setSceneScaleDisplay(boolean display) {
        this.sceneScaleDisplay = display;
    }

    /** The box the placement views: the box of the scene's furnitures (invalid while there are none). */
    public BoundingBox2 boundsFor(Placement placement) {
        refresh();
        return bounds;
    }

    /** The box the camera frames: the furnitures' box, computed again when out of date (invalid while there are none). */
    public BoundingBox2 getTarget() {
        refresh();
        return bounds;
    }

    /** Where the placement (the default one for null) views the furnitures' box from. */
    public Vector32 getPoseFor(Placement placement) {
        refresh();
        if (placement == null || placement == defaultPlacement) {
            return new Vector32(eye);
        }
        return eyeFor(placement);
    }

    private Vector32 eyeFor(Placement placement) {
        final Vector32 offset = new Vector32(Vector32.AXIS_Z);
        offset.rotate(Vector32.AXIS_X, placement.pitch);
        offset.rotate(Vector32.AXIS_Y, placement.yaw);
        offset.scale(distanceFor(bounds.getDimensions().length()) * placement.distanceScale);
        return (Vector32) new Vector32(center).add(offset);
    }

    /** The distance at which the camera's field of view takes in a box of that diagonal. */
    public float distanceFor(float diagonal) {
        final double halfFov = Math.toRadians(camera.getFieldOfView()) / 2.0;
        return (float) (diagonal / 2.0 / Math.tan(halfFov));
    }

    /** A furniture of the scene changed (its accessories or its box): every state computes its box again. */
    public static void update(Furniture2 root) {
        changes++;
    }

    /**
     * The distance at which the camera frames the furnitures' box, moved back by how far the framed
     * box reaches below the floor (yMin below zero).
     */
    public float computeDistance(float yMin) {
        refresh();
        final float fit = bounds.isValid() ? distanceFor(bounds.getDimensions().length()) : minDistance;
        return fit + Math.max(0f, -yMin);
    }

    private void refresh() {
        if (!dirty && changesSeen == changes) {
            return;
        }
        dirty = false;
        changesSeen = changes;
        changed = true;
        bounds.inf();
        for (Furniture2 furniture : furnitures) {
            bounds.ext(furniture.getWorldBoundingBox());
        }
        if (!bounds.isValid()) {
            center.set(0f, 0f, 0f);
            eye.set(0f, 0f, 0f);
            zoom = 0f;
            return;
        }
        center.set(bounds.getCenter());
        eye.set(eyeFor(defaultPlacement));
        zoom = center.dst(eye);
    }

    public static void onFrameStart(ManipulatorState state, Void arg) {
        state.refresh();
    }

    public static void onFrameEnd(ManipulatorState state, Void arg) {
        state.changed = false;
    }

    public static void onFurnitureRemoved(ManipulatorState state, Furniture2 furniture) {
        state.furnitures.remove(furniture);
        state.dirty = true;
    }

    public static void onFurnitureAdded(ManipulatorState state, Furniture2 furniture) {
        if (!state.furnitures.contains(furniture)) {
            state.furnitures.add(furniture);
        }
        state.dirty = true;
    }

    public static void onGroupsUpdated(ManipulatorState state, ObjectSet.ItemsByRoot groups) {
        state.dirty = true;
    }

    /** An accessory changed: its furniture's box did. */
    public static void onItemChanged(ManipulatorState state, ItemUpdate item) {
        state.dirty = true;
    }

    /** An accessory was taken off: its furniture's box changed. */
    public static void onItemRemoved(ManipulatorState state, ItemUpdate item) {
        state.dirty = true;
    }
}
