package snapping;

import app.anchor.AnchorEntry;
import app.picking.PickingContext;
import math.Vector32;
import app.anchor.AnchorHolder;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import collection.ArrayList2;
import tools.Mover;

/**
 * Snaps the scene's furnitures to their supports; it moves them through the menu's MOVE tool,
 * which the scene-ready callback gives it (the same instance as the placer's).
 */
public class Snapper {

    /** The tool items are moved through; null until the scene is ready. */
    public Mover mover;
    /** The items the snapper holds together. */
    public final AnchorHolder anchor = new AnchorHolder();
    /** Finds the collisions of the loaded items with the scene's. */
    public final CollisionSolver solver = new CollisionSolver();
    /** Moves the loaded items together. */
    public final GroupMover groupMover = new GroupMover();
    /** Where the loaded items are gathered about. */
    public final Vector32 center = new Vector32(0f);
    /** The picking step the solver fills. */
    public final PickingContext picker = new PickingContext();

    /**
     * Holds the items together in holder, each standing on the scene's room (or on nothing
     * without one).
     */
    public void attach(AnchorHolder holder, ArrayList2 items, ObjectSet scene) {
        holder.anchor = items;
        final Furniture2 support = scene.room;
        for (int i = 0; i < items.size; i++) {
            holder.entries.add(new AnchorEntry(holder, (Furniture2) items.items[i], support));
        }
    }
}
