package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import app.component.ModelComponent;
import app.component.ModelComponents;
import app.geometry.FloatPoint;
import app.geometry.Intersections;
import app.poi.AbstractSelectableObj;
import app.scene4.PickableObj;
import com.badlogic.gdx.Gdx;
import components.ComponentType;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import app.picking.Ray;
import collection.ArrayList2;
import math.Vector32;

/**
 * Keeps the scene's top objects (the trees the view draws and picks in) and the camera the
 * scene is seen through; picks are reported as {@link Ticket}s.
 */
public final class Referencer {
    private static final Referencer INSTANCE = new Referencer();

    /** The registered top objects, in registration order. */
    public final ArrayList2<BasicObj> objects = new ArrayList2<>(16);
    /** What gives the scene its camera. */
    public Object cameraProvider;

    private Referencer() {
    }

    public static Referencer getInstance() {
        return INSTANCE;
    }

    public void setCameraProvider(Object cameraProvider) {
        this.cameraProvider = cameraProvider;
    }

    /** Registers object's tree, once. */
    public static void set(BasicObj object) {
        final BasicObj root = object.getRootParent();
        if (!INSTANCE.objects.contains(root)) {
            INSTANCE.objects.add(root);
        }
    }

    static void forget(BasicObj object) {
        INSTANCE.objects.remove(object);
    }

    /**
     * Brings the world transforms of every registered tree up to date, then updates each tree with the
     * camera provider's view (a point of interest keeps where its icon shows on the screen).
     */
    public static void updateAllObjects() {
        for (BasicObj object : new ArrayList2<>(INSTANCE.objects)) {
            object.updateWorld();
            if (INSTANCE.cameraProvider != null) {
                object.update(((camera.CameraController) INSTANCE.cameraProvider).camera);
            }
        }
    }

    /**
     * Removes every registered tree from the scene (the 3D view's close, on its GL thread): each object
     * lets go of the assets its model loaded, so the next view loads the files as they are then.
     */
    public static void removeAll() {
        for (BasicObj object : new ArrayList2<>(INSTANCE.objects)) {
            final ArrayList2<BasicObj> tree = object.filter(o -> true);
            object.remove();
            for (BasicObj o : tree) {
                // A dimension display drops its components when it is rebuilt, so it may have none here.
                final Object model = o.getComponent(ModelComponents.MODEL);
                if (model instanceof ModelComponent) {
                    ((ModelComponent) model).dispose();
                }
            }
        }
        INSTANCE.objects.clear();
    }

    /**
     * What is under the screen point x, y (pixels from the top left corner), seen through the camera
     * provider's camera: each shown object of the registered trees that has a model and that the
     * pick ray meets, nearest first, with the zone it meets (Intersections.ZoneHit); before them, each
     * shown point of interest whose icon is under the point (its screen icon, which follows where the
     * point shows, a square of {@link #ICON_SIZE} at the point's size: none while its size is 0); and
     * a shown object that waits for a pick ({@code PickableObj}), with the point of the floor under x, y.
     */
    public static Ticket pick(float x, float y) {
        final com.badlogic.gdx.math.collision.Ray pickRay =
                ((camera.CameraController) INSTANCE.cameraProvider).camera.camera.getPickRay(x, y);
        final Ray ray = new Ray(new Vector32(pickRay.origin), new Vector32(pickRay.direction));
        final Ticket ticket = new Ticket();
        for (BasicObj root : new ArrayList2<>(INSTANCE.objects)) {
            for (BasicObj object : root.<BasicObj>filter(o -> o.instance != null && isShown(o))) {
                final Ray.Intersection hit = object.intersect(ray);
                if (hit.isValid()) {
                    ticket.add(new Ticket.TicketEntry(object, new Intersections.ZoneHit(zoneOf(object, pickRay)), hit.distance));
                }
            }
            for (BasicObj point : root.<BasicObj>filter(o -> o instanceof AbstractSelectableObj && isShown(o)
                    && ((AbstractSelectableObj) o).followsTerrain && o.getComponent(ComponentType.POI_ICON) != null)) {
                final FloatPoint icon = ((AbstractSelectableObj) point).position2D;
                final float half = ICON_SIZE * ((AbstractSelectableObj) point).size / 2;
                if (Math.abs(x - icon.x) <= half && Math.abs(Gdx.graphics.getHeight() - y - icon.y) <= half) {
                    ticket.add(new Ticket.TicketEntry(point, new Intersections.ZoneHit(point.getName()), 0f));
                }
            }
            // An object waiting for a pick (the AR view finder, once the floor is tracked) is hit where the ray meets the floor.
            final Vector3 floor = new Vector3();
            if (root instanceof PickableObj && ((PickableObj) root).enabled && isShown(root) && Intersector.intersectRayPlane(pickRay, FLOOR, floor)) {
                ticket.add(new Ticket.TicketEntry(root, new app.math.Vector3(floor), floor.dst(pickRay.origin)));
            }
        }
        return ticket;
    }

    /** The floor the scene's furnitures stand on. */
    private static final Plane FLOOR = new Plane(Vector3.Y, 0f);

    /** The side, in pixels, of a point of interest's icon on the screen at full size (size 1). */
    public static final float ICON_SIZE = 48f;

    /** Whether the object and all its parents are shown. */
    private static boolean isShown(BasicObj object) {
        for (BasicObj o = object; o != null; o = o.getParent()) {
            if (!o.getVisibility()) {
                return false;
            }
        }
        return true;
    }

    /** The zone of the object's model the ray meets first: the material id of the nearest part whose box it meets. */
    private static String zoneOf(BasicObj object, com.badlogic.gdx.math.collision.Ray ray) {
        final String[] zone = {null};
        final float[] nearest = {Float.POSITIVE_INFINITY};
        for (Node node : object.instance.nodes) {
            zoneOf(object, node, ray, zone, nearest);
        }
        return zone[0];
    }

    private static void zoneOf(BasicObj object, Node node, com.badlogic.gdx.math.collision.Ray ray, String[] zone, float[] nearest) {
        final Vector3 at = new Vector3();
        for (NodePart part : node.parts) {
            final BoundingBox box = part.meshPart.mesh.calculateBoundingBox(new BoundingBox(), part.meshPart.offset, part.meshPart.size);
            box.mul(new Matrix4(object.instance.transform).mul(node.globalTransform));
            if (Intersector.intersectRayBounds(ray, box, at) && at.dst(ray.origin) < nearest[0]) {
                nearest[0] = at.dst(ray.origin);
                zone[0] = part.material.id;
            }
        }
        for (Node child : node.getChildren()) {
            zoneOf(object, child, ray, zone, nearest);
        }
    }

    /** The objects a pick ray went through, nearest first. */
    public static class Ticket {
        /** One object hit by the ray, with what the hit test found. */
        public static class TicketEntry {
            public final BasicObj object;
            public final Object intersection;
            public final float distance;

            public TicketEntry(BasicObj object, Object intersection, float distance) {
                this.object = object;
                this.intersection = intersection;
                this.distance = distance;
            }

            public BasicObj getIntersectedObj() {
                return object;
            }

            public Object getIntersection() {
                return intersection;
            }
        }

        public final ArrayList2<TicketEntry> entries = new ArrayList2<>(4);

        /** The pick came from a long press rather than a tap. */
        public boolean longClick;

        /** Adds a hit, keeping the entries nearest first. */
        public void add(TicketEntry entry) {
            int i = 0;
            while (i < entries.size && entries.get(i).distance <= entry.distance) {
                i++;
            }
            entries.add(i, entry);
        }

        public boolean isLongClick() {
            return longClick;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /** The nearest hit, or null. */
        public TicketEntry object() {
            return entries.isEmpty() ? null : entries.get(0);
        }

        /** The objects hit, nearest first. */
        public ArrayList2<BasicObj> intersectedSimpleObj() {
            return entries.map(entry -> entry.object);
        }
    }
}
