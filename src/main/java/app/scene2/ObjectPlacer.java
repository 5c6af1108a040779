package app.scene2;

import com.badlogic.gdx.graphics.Color;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import anchors.Anchor;
import app.camera.CameraManager;
import app.poi.ScopedFunction;
import app.scene4.Furniture2;
import app.scene4.SceneObjects;
import app.selection.SelectionBusyGuard;
import app.selection.SelectionController;
import measures.ComponentKind;
import attributes.DimensionAttributes;
import collection.ArrayList2;
import app.error.ReadException;
import geom.bounds.BoundingBox2;
import matrix.Matrix42;
import app.geometry.FloatPoint;
import app.picking.Ray;
import vec4.Quaternion2;
import math.Vector32;
import models.ModelSettings;
import components.ComponentRegistry;
import sampling.PointSampler;
import sampling.Samplers;
import snapping.Snapper;
import app.settings.Setting;
import tools.Mover;
import util.signal.Signal;

import java.util.HashMap;
import java.util.Map;

/** Places furniture items in the scene, including collision-free
 * random placement, floor/wall snapping and marker alignment. */
public class ObjectPlacer {

    /**
     * Assigned when the scene-ready callback fetches the MOVE tool from the menu; placeObject
     * dereferences it, so placement before that callback fails.
     */
    public Mover mover;
    public boolean keepPositions;
    public final CameraManager arContext;
    public final SelectionController sel;
    public final Snapper snapper;
    public SelectionBusyGuard dragController;
    public final Anchor anchor;
    public final SceneObjects sceneObjects;
    public final FloatPoint footprint = new FloatPoint();
    public BoundingBox2 boundingBox;
    /** Readies the placer for a feature screen (see {@link Tracker#prepare()}). */
    public final Tracker tracker = new Tracker();
    /** Which placement the current screen asks for. */
    public final Mode mode = new Mode();
    /** The camera the placer places in front of. */
    public final View view;
    /** Keeps the items inside the room. */
    public final Bounds bounds = new Bounds();

    /** The camera view of the scene (the camera manager's node). */
    public static class View {
        public final scene.SceneNode camera;

        public View(scene.SceneNode camera) {
            this.camera = camera;
        }
    }

    /** The room's box the items stay inside. */
    public static class Bounds {
        /**
         * Moves the item back inside the room's box when it reaches out of it (along each axis by
         * what reaches out); without a room, or for the room itself, nothing moves.
         */
        public void clamp(Furniture2 item) {
            ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            if (items == null || !items.hasRoom() || item == items.room) {
                return;
            }
            BoundingBox2 room = items.room.getWorldBoundingBox();
            BoundingBox2 box = item.getWorldBoundingBox();
            if (!room.isValid() || !box.isValid()) {
                return;
            }
            Vector32 shift = new Vector32(axisShift(box.min.x, box.max.x, room.min.x, room.max.x),
                axisShift(box.min.y, box.max.y, room.min.y, room.max.y),
                axisShift(box.min.z, box.max.z, room.min.z, room.max.z));
            if (!shift.isZero()) {
                item.setPosition(shift.x, shift.y, shift.z, true);
            }
        }

        private static float axisShift(float min, float max, float roomMin, float roomMax) {
            if (max - min > roomMax - roomMin) {
                return roomMin - min;
            }
            if (min < roomMin) {
                return roomMin - min;
            }
            if (max > roomMax) {
                return roomMax - max;
            }
            return 0f;
        }
    }

    /** Keeps the placer's view of the scene: the box of its items, taken again by {@link #prepare()}. */
    public class Tracker {
        /** Takes the box of the scene's items (the room left out) again into the placer's boundingBox. */
        public void prepare() {
            ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            boundingBox = items != null ? items.worldBoundingBox() : null;
        }
    }

    /** The placement the screens select: primary (the furnitures' screens) or secondary (the light's). */
    public static class Mode {
        public boolean secondary;

        public void selectPrimary() {
            secondary = false;
        }

        public void selectSecondary() {
            secondary = true;
        }
    }

    public static class PlacementBatch {
        public Map<Long, Model3D.PositionState> models;
        public long version;
        public PlacementBatch(Map<Long, Model3D.PositionState> models, long version) {
            this.models = models;
            this.version = version;
        }
    }

    public static final Setting<PlacementBatch> batchBus = new Setting<>();
    public static final Signal<Void> placedSignal = Signal.newSignal();
    public static final Signal<Void> clearedSignal = Signal.newSignal();

    static {
        new Color(1.0f, 1.0f, 1.0f, 0.4f);
    }

    /**
     * Constructing a placer resets the shared batchBus and sets the owner on the registered
     * DimensionAttributes, so a second placer affects state shared with the first.
     */
    public ObjectPlacer(CameraManager context) {
        arContext = context;
        sel = new SelectionController(arContext);
        dragController = new SelectionBusyGuard();
        snapper = new Snapper();
        batchBus.init();
        anchor = new Anchor();
        sceneObjects = new SceneObjects();
        view = new View(context.owner);

        DimensionAttributes da = (DimensionAttributes) ComponentRegistry.get(DimensionAttributes.KIND);
        da.owner = context.owner;

        ComponentRegistry.get(ComponentKind.BASE);
    }

    /**
     * The offset is reduced by the current scene origin and its height is dropped, so items move
     * only horizontally; for example, offset (0,0,0) with origin (2,5,3) gives delta (-2,0,-3).
     */
    public static void moveAllBy(Vector32 offset) {
        ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        Vector32 origin = items.worldBoundingBox().getOrigin();
        Vector32 delta = new Vector32(offset);
        delta.subtract(origin);
        delta.y = 0;
        // Every item receives the same absolute delta through setPosition, then the whole set is
        // published once.
        for (Furniture2 furniture : items) {
            furniture.setPosition(delta.x, delta.y, delta.z, true);
        }
        publishModels(items);
    }

    /** Finds a collision-free random position for furniture on its
     * designated surface (floor/wall) within the room bounds. */
    public static Vector32 findFreePosition(Furniture2 furniture, Vector32 orig) throws ReadException {
        BoundingBox2 itemBounds = furniture.getWorldBoundingBox().copy();
        // An item without valid bounds is placed at the origin instead of being sampled.
        if (!itemBounds.isValid()) {
            return new Vector32(0);
        }
        ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        Vector32 bbSize;
        Vector32 xAxis;
        Vector32 yAxis;
        float radius;
        if (items.hasRoom()) {
            BoundingBox2 roomBounds = items.room.getWorldBoundingBox();
            bbSize = roomBounds.getSize();
            // With a room, the caller's origin is ignored and sampling starts from the room's
            // corner.
            orig = roomBounds.getOrigin();
            switch (furniture.getOrientation()) {
            case floor:
                xAxis = roomBounds.getUnitX();
                yAxis = roomBounds.getUnitZ();
                radius = Math.max(bbSize.x, bbSize.z);
                // Lifts the item so its lowest corner rests at height zero.
                orig.y = -itemBounds.getLowestCorner().y;
                break;
            case wall:
                xAxis = roomBounds.getUnitX();
                yAxis = roomBounds.getUnitY();
                radius = Math.max(bbSize.x, bbSize.y);
                // Moves back by half the room depth so wall items start midway along the room's
                // depth axis.
                orig.z -= bbSize.z * 0.5;
                break;
            default:
                xAxis = roomBounds.getUnitX();
                // A zero second axis limits sampling to a single line along X.
                yAxis = new Vector32(0);
                radius = bbSize.x;
                orig.y = 0;
                orig.z -= bbSize.z * 0.5;
            }
        } else {
            // Copied so the caller's vector is not changed by the adjustments below.
            orig = new Vector32(orig);
            float sceneBoundingBoxRadius = items.worldBoundingBox().getSize().length();
            // Without a room, the search radius covers the item's diagonal plus the whole scene's
            // diagonal.
            radius = itemBounds.getSize().length() + sceneBoundingBoxRadius;
            switch (furniture.getOrientation()) {
            case floor:
                xAxis = Vector32.X_AXIS;
                yAxis = Vector32.Z_AXIS;
                orig.y = 0;
                break;
            case wall:
                xAxis = Vector32.X_AXIS;
                yAxis = Vector32.Y_AXIS;
                break;
            default:
                xAxis = Vector32.X_AXIS;
                yAxis = new Vector32(0);
                orig.y = 0;
            }
        }
        ArrayList2<Furniture2> collision = items.filter(new ScopedFunction(furniture, 3));
        PointSampler sampler = new PointSampler(radius, 1024);
        Samplers.SampleIterator iterator = new Samplers.SampleIterator(sampler);
        while (iterator.hasNext()) {
            FloatPoint random = (FloatPoint) iterator.next();
            Vector32 position = new Vector32(orig);
            Vector32 offset = new Vector32(xAxis);
            offset.scale(random.x);
            Vector32 r = new Vector32(yAxis);
            r.scale(random.y);
            offset.add(r);
            position.add(offset);
            BoundingBox2 transformedBounds = itemBounds.copy();
            transformedBounds.translate(position);

            // Only positions at or above the floor count, and they must not overlap another item
            boolean free = false;
            // Candidates below the floor are rejected without checking for collisions.
            if (position.y >= 0) {
                Furniture2 underFurniture = null;
                for (int idx = 0; idx < collision.size; idx++) {
                    Furniture2 other = (Furniture2) collision.items[idx];
                    if (overlaps(transformedBounds, other)) {
                        underFurniture = other;
                        break;
                    }
                }
                free = underFurniture == null;
            }

            // Without a room, any collision-free position is accepted; with a room, the moved
            // bounds must also fit inside the room box.
            if (free && (
                !items.hasRoom() || items.room.getWorldBoundingBox().contains(transformedBounds))
            ) {
                return position;
            }
        }
        throw new ReadException(furniture);
    }

    /** Returns true if the other furniture is not the same item and not a room. */
    public static boolean isOtherFurniture(Furniture2 mandatoryExclude, Furniture2 other) {
        return other != mandatoryExclude && !other.isARoom();
    }

    /** Checks whether the furniture's world bounding box intersects the given box. */
    public static boolean overlaps(BoundingBox2 bb, Furniture2 utility2) {
        return utility2.getWorldBoundingBox().intersect(bb).isPresent();
    }

    /** Publishes all furniture models to the batch bus and fires the placed signal. */
    public static void publishModels(Iterable<? extends Furniture2> furnitures) {
        // Keyed by furnitureId, so items that share an id keep only the last state.
        Map<Long, Model3D.PositionState> models = new HashMap<>();
        for (Furniture2 f : furnitures) {
            models.put(f.furnitureId, new Model3D.PositionState(f));
        }
        // An empty set publishes no batch, but placedSignal still fires.
        if (!models.isEmpty()) {
            // Version -1 marks a batch built locally rather than a versioned one.
            PlacementBatch batch = (PlacementBatch) (batchBus.value = new PlacementBatch(models, -1L));
            batchBus.changed = true;
            batchBus.dispatch(batch);
        }
        placedSignal.emit(null);
    }

    /** Places an item on top of a surface by translating it to avoid intersection. */
    public static Vector32 placeOnSurface(Furniture2 item, BoundingBox2 itemBB, BoundingBox2 parentBB) {
        Vector32 newPosition = new Vector32(0f);

        float itemYMin = itemBB.getLowestCorner().y;
        // Uses the parent's lowest corner as the surface height; the +1 below leaves a one-unit
        // gap.
        float surfaceYMax = parentBB.getLowestCorner().y;
        if (itemYMin < surfaceYMax) {
            newPosition.y = surfaceYMax - itemYMin + 1f;
        }

        // For wall items, a ray is cast along -Z from the top face of the item box toward the room
        // to find the wall, and the item is shifted so that face sits 10 units in front of the hit
        // point.
        if (item.getOrientation() == Model3D.Orientation.wall
            || item.getOrientation() == Model3D.Orientation.floor_and_wall) {
            Vector32 origin = itemBB.getOrigin();
            Vector32 up = itemBB.getUnitZ();
            Vector32 ray = new Vector32(up);
            ray.scale(itemBB.getSize().z);
            origin.add(ray);
            // A start point lying inside the parent's depth is moved to the parent's origin depth
            // so the ray begins outside it.
            if (origin.z < parentBB.getHighestCorner().z) {
                origin.z = parentBB.getOrigin().z;
            }

            Vector32 nZ = new Vector32(Vector32.Z_AXIS);
            nZ.scale(-1f);
            Ray wallRay = new Ray(origin, nZ);
            ObjectSet sceneFurnitures = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            Ray.Intersection hit = sceneFurnitures.room.intersect(wallRay);
            if (hit.isValid()) {
                origin.set(wallRay.pointAt(hit.distance));
                origin.offset(0, 0, 10);
            }

            Vector32 bbOgn = itemBB.getOrigin();
            Vector32 bbZ = new Vector32(itemBB.getUnitZ());
            bbZ.scale(itemBB.getSize().z);
            bbOgn.add(bbZ);
            origin.subtract(bbOgn);

            newPosition.add(origin);
        }
        // The same translation is applied to itemBB, so callers see the updated bounds.
        item.setPosition(newPosition.x, newPosition.y, newPosition.z, true);
        itemBB.translate(newPosition);
        return newPosition;
    }

    /**
     * Sets out to the average of the selected items' centers; an empty selection yields zero.
     */
    public Vector32 averageCenter(Vector32 out) {
        out.set(0, 0, 0);
        if (sel.selection.selectedObjs.size == 0) return out;
        for (Furniture2 o : sel.selection.selectedObjs) {
            out.add(o.getCenteredPos());
        }
        out.scale(1f / sel.selection.selectedObjs.size);
        return out;
    }

    public ArrayList2<Furniture2> getObjects() {
        return sel.selection.selectedObjs;
    }

    public void placeObject(Furniture2 furniture) throws ReadException {
        ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        // With keepPositions set and no items in the set, the item stays at the origin without any
        // search.
        if (keepPositions && !items.hasItems()) {
            furniture.setPosition(0f, 0f, 0f, false);
            return;
        }
        Vector32 where = findFreePosition(furniture, new Vector32(0));
        mover.moveTo(furniture, where, false);
    }

    /** Places the item where it collides with nothing (see {@link #placeObject}). */
    public void place(Furniture2 furniture) throws ReadException {
        placeObject(furniture);
    }

    /** Places every item of the scene, the room left out. */
    public void placeAll() throws ReadException {
        ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        // The set iterates its items, the room left out.
        for (Furniture2 furniture : items) {
            placeObject(furniture);
        }
    }

    /**
     * The position on the surface the item stands on, nearest to position: on the floor (height
     * zero) for a floor item, against the room's back wall (or the scene's origin
     * depth without a room); other items keep the position.
     */
    public static Vector32 snapToSurface(Furniture2 item, Vector32 position) {
        Vector32 snapped = new Vector32(position);
        switch (item.getOrientation()) {
        case floor:
        case floor_and_wall:
            snapped.y = 0f;
            break;
        case wall:
            ObjectSet items = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            snapped.z = items != null && items.hasRoom() ? items.room.getWorldBoundingBox().getMin().z : 0f;
            break;
        default:
            break;
        }
        return snapped;
    }

    /** Publishes the items' new places (see {@link #publishModels}). */
    public static void refreshPlacement(ArrayList2<Furniture2> items) {
        publishModels(items);
    }

    /** Aligns the single furniture item to the origin marker position using its bounding box. */
    public void alignToMarker() {
        ObjectSet sceneFurnitures = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        // Applies only to a single item with no room present; otherwise nothing changes.
        if (sceneFurnitures.isSingleItem() && !sceneFurnitures.hasRoom()) {
            Furniture2 obj = sceneFurnitures.firstItem();
            // Reset first so the world bounding box read below does not include an earlier
            // placement.
            obj.setPosition(0, 0, 0, false);
            Vector32 origin = new Vector32(0);
            ModelSettings msettings = obj.getSettings();

            // Marker corner offset: half the footprint along the width and height directions, for
            // example footprint 40x20 with directions +1/-1 gives (20, 0, -10).
            origin.set(footprint.x / 2 * msettings.markerCenter.wDir, 0f,
            footprint.y / 2 * msettings.markerCenter.hDir);

            BoundingBox2 bb = obj.getWorldBoundingBox();
            Vector32 bbOgn = bb.getOrigin();
            Vector32 bbSize = bb.getSize();
            Matrix42 bbRotation = bb.getRotation();
            Quaternion2 rot = new Quaternion2();
            bbRotation.extractRotation(rot, true);
            rot.normalize();
            // The size is rotated into world axes, then made absolute so that negative extents
            // from the rotation do not flip the half-size offsets.
            bbSize.rotate(rot);
            bbSize.set(Math.abs(bbSize.x), Math.abs(bbSize.y), Math.abs(bbSize.z));
            origin.x = origin.x - (msettings.xAxis.dir * bbSize.x / 2f + bbOgn.x);
            origin.y = origin.y - (msettings.yAxis.dir * bbSize.y / 2f + bbOgn.y);
            origin.z = origin.z - (msettings.zAxis.dir * bbSize.z / 2f + bbOgn.z);

            Vector32 wPos = new Vector32(origin.x, origin.y, origin.z);
            wPos.add(msettings.offset);
            obj.setPosition(wPos.x, wPos.y, wPos.z, true);
        }
    }

}
