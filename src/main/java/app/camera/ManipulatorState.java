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
    /** True during a frame whose start computed the box again. */
    public boolean changed;

    private final ArrayList2<Furniture2> furnitures = new ArrayList2<>(16);
    private final BoundingBox2 bounds = new BoundingBox2();
    private boolean dirty = true;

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
    }

    public void setSceneScaleDisplay(boolean display) {
        this.sceneScaleDisplay = display;
    }

    /** The box the placement views: the box of the scene's furnitures (invalid while there are none). */
    public BoundingBox2 boundsFor(Placement placement) {
        refresh();
        return bounds;
    }

    /** The distance at which the camera's field of view takes in a box of that diagonal. */
    public float distanceFor(float diagonal) {
        final double halfFov = Math.toRadians(camera.getFieldOfView()) / 2.0;
        return (float) (diagonal / 2.0 / Math.tan(halfFov));
    }

    private void refresh() {
        if (!dirty) {
            return;
        }
        dirty = false;
        changed = true;
        bounds.inf();
        for (Furniture2 furniture : furnitures) {
            bounds.ext(furniture.getWorldBoundingBox());
        }
        if (!bounds.isValid()) {
            center.set(0f, 0f, 0f);
            eye.set(0f, 0f, 0f);
            return;
        }
        center.set(bounds.getCenter());
        final Vector32 offset = new Vector32(Vector32.AXIS_Z);
        offset.rotate(Vector32.AXIS_X, defaultPlacement.pitch);
        offset.rotate(Vector32.AXIS_Y, defaultPlacement.yaw);
        offset.scale(distanceFor(bounds.getDimensions().length()) * defaultPlacement.distanceScale);
        eye.set(center).add(offset);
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
