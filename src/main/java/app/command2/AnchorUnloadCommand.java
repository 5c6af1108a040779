/*
 * Runs one of two actions chosen by the final mode field. Mode 0 selects an item through the
 * tracking highlighter. Every other mode unloads a furniture item, either by detaching one named
 * accessory from an anchor or by removing the whole item. The untyped extra field changes meaning
 * with the mode: it is cast to PoiUiConfig in mode 0 and to String otherwise, so a value of the
 * other type fails with ClassCastException. Items are looked up in the ObjectSet fetched from
 * ComponentRegistry, and rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.editor.PoiUiConfig;
import app.poi2.PoiController;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.ItemFilter;
import app.scene4.ItemUpdate;
import app.error.ExecutionException2;
import app.error.WriteException;
import com.badlogic.gdx.Gdx;
import java.util.NoSuchElementException;
import java.util.Objects;
import snapping.Snapper;
import app.anchor.AnchorEntry;
import app.anchor.AnchorHolder;
import collection.ArrayList2;
import components.ComponentRegistry;

public class AnchorUnloadCommand extends Command {
    public Object extra;
    /**
     * In mode 0 the value -1 means the anchor item itself is selected rather than a child of it.
     */
    public long furnitureId;
    public long anchorId;
    public boolean clearAnchors;
    public final int mode;

    public AnchorUnloadCommand(final int mode)
    {
        super();
        this.mode = mode;
        // Only mode 1 gets the unload label; every other mode, including 0, gets the POI
        // configuration label.
        if (mode != 1) {
            this.description = "CmdShowConfigPOI";
        }
        else {
            this.description = "CmdUnload";
        }
    }

    @Override
    public void run(final ArSceneController context) throws ExecutionException2, WriteException {
        switch (mode) {
            case 0: {
                if (this.clearAnchors) {
                    context.setPlaneDetection(false);
                }

                long id1 = this.anchorId;
                long id2 = this.furnitureId;
                PoiUiConfig poiUiConfig = (PoiUiConfig)this.extra;

                PoiController controller = context.tracking.highlighter;
                Objects.requireNonNull(controller);
                ObjectSet room = (ObjectSet) ComponentRegistry.get(ObjectSet.componentId);
                // The anchor is matched by id with filter kind 2. When furnitureId is not -1, the
                // selected target is the child of that anchor matched by furnitureId with kind 1.
                Furniture2 anchorItem = room.first(new ItemFilter(id1, 2));

                Furniture2 target = anchorItem;
                if (id2 != -1L) {
                    target = (ItemUpdate) anchorItem.first(new ItemFilter(id2, 1));
                }

                controller.select(target, null, true, poiUiConfig);
                break;
            }

            default: {
                Furniture2 furniture2 = ((ObjectSet) ComponentRegistry.get(ObjectSet.componentId)).findById(this.furnitureId);
                // An unknown furniture id aborts with WriteException before anything is changed.
                if (furniture2 == null) {
                    throw new WriteException("Furniture ID " + this.furnitureId + " does not exist");
                }

                String accessoryName = (String)this.extra;
                // A null or empty accessory name means the whole item is unloaded instead of one
                // accessory.
                if (accessoryName != null && !accessoryName.isEmpty()) {
                    ItemUpdate detachedItem = furniture2.detachAccessory((String)this.extra, this.anchorId);
                    // A null result means this anchor held no accessory of that name. It is logged
                    // and then raised as ExecutionException2 carrying the item.
                    if (detachedItem == null) {
                        Gdx.app.error("Accessory unload error", "No accessory available to be removed from this anchor");
                        throw new ExecutionException2(null, furniture2, "No accessory to remove from this anchor");
                    }

                    // The detached item is refreshed in the scene set before it is removed.
                    ObjectSet.refreshItem(detachedItem);
                    detachedItem.remove();
                }
                else {
                    if (this.clearAnchors) {
                        Snapper snapper = context.placer.snapper;

                        // detach every anchor entry before clearing the list
                        AnchorHolder anchorHolder = snapper.anchor;
                        ArrayList2 entries = anchorHolder.entries;
                        Objects.requireNonNull(entries);
                        int index = 0;
                        while (true) {
                            if (index >= entries.size) {
                                break;
                            }
                            if (index >= entries.size) {
                                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
                            }
                            final AnchorEntry anchorEntry = (AnchorEntry) entries.items[index];
                            anchorEntry.owner = null;
                            anchorEntry.node = null;
                            anchorEntry.parent = null;
                            ++index;
                        }

                        // anchorHolder is the same object as snapper.anchor, so the list assigned
                        // just below replaces the null written here with a one-item list holding
                        // the unloaded furniture.
                        anchorHolder.entries.clear();
                        anchorHolder.anchor = null;

                        ArrayList2 items = new ArrayList2<>(furniture2);
                        snapper.anchor.anchor = items;
                        // The mover is placed at the item's base position before attach links the
                        // new anchor list into the current ObjectSet.
                        snapper.mover.moveTo(furniture2.getBasePos());

                        final ObjectSet room2 = (ObjectSet) ComponentRegistry.get(ObjectSet.componentId);
                        snapper.attach(snapper.anchor, items, room2);
                    }
                    furniture2.remove();
                }
                break;
            }
        }
    }

    @Override
    public void rollback(final ArSceneController context) {}
}
