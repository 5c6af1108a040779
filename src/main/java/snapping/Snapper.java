package snapping;

import app.anchor.AnchorEntry;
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
