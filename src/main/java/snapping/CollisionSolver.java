package snapping;

import app.picking.PickingContext;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import collection.ArrayList2;
import collisions.Constraint;
import components.ComponentRegistry;
import geom.bounds.BoundingBox2;
import math.Vector32;

/**
 * Finds the collisions between the scene's furnitures (their world boxes; the room left out) for
 * the placement of loaded items ({@link #members}). What it finds depends on the picking context's
 * mode: DEGREE counts the items that collide with the context's item; GATHER collects every item
 * that collides with another; GETTER gives the constraints between the context's item and the
 * members (in {@link #result}); CONTAIN collects the items that do not fit in the room.
 */
public class CollisionSolver {

    /** The loaded items, placed as one group. */
    public ArrayList2<Furniture2> members = new ArrayList2<>(8);
    /** The constraints the last GETTER solve found. */
    public final Result result = new Result();

    /** The constraints found between the context's item and the members. */
    public static class Result {
        public final ArrayList2<Constraint> constraints = new ArrayList2<>(8);
    }

    /** Forgets what the last solve found. */
    public void reset() {
        result.constraints.clear();
    }

    public void solve(PickingContext context) {
        final ObjectSet scene = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        if (scene == null || context.state == null) {
            return;
        }
        final Furniture2 target = context.currentObject;
        switch (context.state) {
            case DEGREE:
                context.count = target == null ? 0 : collisionsOf(scene, target).size;
                break;
            case GATHER:
                for (Furniture2 item : scene) {
                    if (collisionsOf(scene, item).size > 0 && !context.objects.contains(item)) {
                        context.objects.add(item);
                    }
                }
                context.count = context.objects.size;
                break;
            case GETTER:
                if (target != null && members != null) {
                    final BoundingBox2 box = target.getWorldBoundingBox();
                    final BoundingBox2 group = boxOf(members);
                    if (box.isValid() && group.isValid() && box.intersects(group)) {
                        final ArrayList2<Furniture2> alone = new ArrayList2<>(1);
                        alone.add(target);
                        result.constraints.add(new Constraint(new Constraint.Group(alone),
                            new Constraint.Group(members), separation(group, box)));
                    }
                }
                context.count = result.constraints.size;
                break;
            case CONTAIN:
                if (scene.hasRoom()) {
                    final BoundingBox2 room = scene.room.getWorldBoundingBox();
                    for (Furniture2 item : scene) {
                        if (!room.contains(item.getWorldBoundingBox())) {
                            context.objects.add(item);
                        }
                    }
                }
                context.count = context.objects.size;
                break;
            default:
                break;
        }
    }

    /** The items of the scene (the room left out) whose box meets item's. */
    private static ArrayList2<Furniture2> collisionsOf(ObjectSet scene, Furniture2 item) {
        final ArrayList2<Furniture2> found = new ArrayList2<>(4);
        final BoundingBox2 box = item.getWorldBoundingBox();
        if (!box.isValid()) {
            return found;
        }
        for (Furniture2 other : scene) {
            if (other != item) {
                final BoundingBox2 otherBox = other.getWorldBoundingBox();
                if (otherBox.isValid() && box.intersects(otherBox)) {
                    found.add(other);
                }
            }
        }
        return found;
    }

    private static BoundingBox2 boxOf(ArrayList2<Furniture2> items) {
        final BoundingBox2 box = new BoundingBox2().reset();
        for (Furniture2 item : items) {
            box.extend(item.getWorldBoundingBox());
        }
        return box;
    }

    /**
     * The shortest move that takes moved out of fixed: along the axis where they overlap least,
     * away from fixed's centre.
     */
    private static Vector32 separation(BoundingBox2 fixed, BoundingBox2 moved) {
        final Vector32 overlap = fixed.getOverlap(moved);
        final Vector32 direction = new Vector32(0f);
        final Vector32 fromCenter = new Vector32(moved.getCenter());
        fromCenter.sub(fixed.getCenter());
        if (overlap.x <= overlap.y && overlap.x <= overlap.z) {
            direction.x = fromCenter.x < 0 ? -overlap.x : overlap.x;
        } else if (overlap.z <= overlap.y) {
            direction.z = fromCenter.z < 0 ? -overlap.z : overlap.z;
        } else {
            direction.y = fromCenter.y < 0 ? -overlap.y : overlap.y;
        }
        return direction;
    }
}
