package app.scene2;

import app.poi.PoiComponentFactory;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import geom.bounds.BoundingBox2;
import collection.ArrayList2;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import java.util.HashMap;
import java.util.Iterator;
import stream.Stream;

/**
 * The system holding the scene's objects: each furniture given its component (see
 * {@link ComponentRegistry#addComponent} with {@link #roomComponentId}) joins the set, and leaves
 * it when that component is disposed. A furniture whose settings mark it as the room is kept apart
 * as {@link #room}. Iterating it goes over the items, the room left out.
 */
public class ObjectSet extends Attribute2<Attribute2.AttributeValue, Layout> implements Iterable<Furniture2> {

    /**
     * The id of this system; commands name it componentId, the camera KEY. Its factory is
     * {@link PoiComponentFactory#TYPE_2}.
     */
    public static final int roomComponentId = ComponentRegistry.register(PoiComponentFactory.TYPE_2);
    public static final int componentId = roomComponentId;
    public static final int KEY = roomComponentId;

    /** A furniture joined the set. */
    public static final RenderSignals.FrameSignal<Furniture2> addedSignal = new RenderSignals.FrameSignal<>();
    /** A furniture left the set. */
    public static final RenderSignals.FrameSignal<Furniture2> removedSignal = new RenderSignals.FrameSignal<>();
    /** Items were attached to their roots: the groups, keyed by root. */
    public static final RenderSignals.FrameSignal<ItemsByRoot> groupsUpdatedSignal = new RenderSignals.FrameSignal<>();
    /** One item was updated. */
    public static final RenderSignals.FrameSignal<Object> updateSignal = new RenderSignals.FrameSignal<>();
    /** An accessory was taken off its furniture and is reset before it is replaced. */
    public static final RenderSignals.FrameSignal<Object> resetSignal = new RenderSignals.FrameSignal<>();
    /** An accessory was refreshed (its visibility applied again). */
    public static final RenderSignals.FrameSignal<ItemUpdate> refreshSignal = new RenderSignals.FrameSignal<>();

    /** Items grouped by the root furniture they belong to. */
    public static class ItemsByRoot extends HashMap<Furniture2, ArrayList2<ItemUpdate>> {
    }

    public final ArrayList2<Furniture2> items = new ArrayList2<>(16);
    /** The room the objects stand in, if one was loaded. */
    public Furniture2 room;

    public static ObjectSet create(ComponentRegistry registry) {
        return new ObjectSet();
    }

    public static void refreshItem(Object item) {
        updateSignal.emit(item);
    }

    /**
     * Before a furniture's accessories change: its shadow rests again on the bottom of its world
     * box, the base its accessories are posed from, and its listeners hear it was updated.
     */
    public static void updateOffsetBase(Furniture2 root) {
        if (root == null) {
            return;
        }
        final BasicObj base = (BasicObj) (Object) root;
        final BoundingBox2 box = base.getWorldBoundingBox();
        if (box.isValid()) {
            base.setShadowHeight(box.getMin().y);
        }
        refreshItem(root);
    }

    public static void refreshGroups(ItemsByRoot groups) {
        groupsUpdatedSignal.emit(groups);
    }

    /** Applies the visibility of every item for the screen of that id: each accessory is refreshed. */
    public static void applyVisibilityAll(int screenId) {
        final ObjectSet set = (ObjectSet) ComponentRegistry.find(roomComponentId);
        for (Furniture2 item : set.items) {
            if (item instanceof ItemUpdate) {
                refreshSignal.emit((ItemUpdate) item);
            }
        }
    }

    /**
     * The planes are ready (or the screen tracks none): every item is shown again, where the AR
     * tracking had hidden it, and the visibility applied.
     */
    public static void updateVisibility(int screenId) {
        final ObjectSet set = (ObjectSet) ComponentRegistry.find(roomComponentId);
        for (Furniture2 item : set.items) {
            item.show();
        }
        applyVisibilityAll(screenId);
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return !entity.hasComponent(roomComponentId) && info.componentId.intValue() == roomComponentId;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        return new Member((Furniture2) entity);
    }

    @Override
    public int getComponentId() {
        return roomComponentId;
    }

    @Override
    public void reset() {
        items.clear();
        room = null;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean isSingleItem() {
        return items.size() == 1;
    }

    /**
     * Items standing in a room are locked to it: callers test {@code isSingleItem() && !isLocked()}
     * where the placer tests {@code isSingleItem() && !hasRoom()}.
     */
    public boolean isLocked() {
        return hasRoom();
    }

    /** True once something stands in the scene (the room counts). */
    public boolean isLoaded() {
        return hasItems() || hasRoom();
    }

    public Furniture2 firstItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean hasRoom() {
        return room != null;
    }

    /** True when no furniture stands in the room. */
    public boolean isRoomEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<Furniture2> iterator() {
        return items.iterator();
    }

    public Furniture2 findById(long furnitureId) {
        if (room != null && room.furnitureId == furnitureId) {
            return room;
        }
        for (Furniture2 item : items) {
            if (item.furnitureId == furnitureId) {
                return item;
            }
        }
        return null;
    }

    /** The box of all the items in world space, the room left out (invalid while there are none). */
    public BoundingBox2 worldBoundingBox() {
        final BoundingBox2 box = new BoundingBox2().reset();
        for (Furniture2 item : items) {
            box.extend(item.getWorldBoundingBox());
        }
        return box;
    }

    /** The items the predicate accepts, in order; the room is left out. */
    public ArrayList2<Furniture2> filter(Stream.Predicate<? super Furniture2> predicate) {
        final ArrayList2<Furniture2> found = new ArrayList2<>(16);
        for (Furniture2 item : items) {
            if (predicate.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The first item the predicate accepts, the room left out; null for none. */
    public Furniture2 first(Stream.Predicate<? super Furniture2> predicate) {
        for (Furniture2 item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** The object of the configuration of instanceId (the scripts' name for {@link #findById}). */
    public Furniture2 findObject(long instanceId) {
        return findById(instanceId);
    }

    /** The component of one furniture: it is in the set while this is enabled. */
    private final class Member implements Layout {
        private final Furniture2 furniture;

        Member(Furniture2 furniture) {
            this.furniture = furniture;
            enable();
        }

        @Override
        public int getId() {
            return roomComponentId;
        }

        @Override
        public void refresh() {
            refreshItem(furniture);
        }

        @Override
        public void enable() {
            if (furniture.getSettings().room) {
                room = furniture;
            } else if (!items.contains(furniture)) {
                items.add(furniture);
                addedSignal.emit(furniture);
            }
        }

        @Override
        public void disable() {
            if (room == furniture) {
                room = null;
            } else if (items.remove(furniture)) {
                removedSignal.emit(furniture);
            }
        }

        @Override
        public void dispose() {
            disable();
        }
    }

    /** A handle on one item of the set. */
    public interface ItemHandle {
        Furniture2 getItem();
    }

    /** The item of the handle. */
    public static Furniture2 toItem(ItemHandle handle) {
        return handle.getItem();
    }

    /** Whether the item of the handle passes filter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean applyFunction(stream.Stream.Predicate filter, ItemHandle handle) {
        return filter.test(handle.getItem());
    }
}
