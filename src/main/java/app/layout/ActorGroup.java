package app.layout;

import app.geometry.FloatPoint;
import app.loading.AssetStore;
import app.render.RenderBatch;
import app.scene5.Actor;
import collection.ArrayList2;

/**
 * An actor holding other actors. Each child keeps the position it was given, relative to the
 * group; the group's size is the extent of its children. Events and drawing go to every child in
 * the order they were added.
 */
public class ActorGroup extends Actor {

    public final ArrayList2<Actor> children = new ArrayList2<>(8);

    public ActorGroup(ActorGroup parent) {
        super(parent);
    }

    /** Called by a child's constructor: the child joins the group, which lays out again. */
    public void addChild(Actor child) {
        children.add(child);
        layout();
    }

    /** The position of the child at index, relative to the group. */
    public FloatPoint getChildPosition(int index) {
        return children.get(index).position;
    }

    /** Where the child at index is on screen: the group's world position plus its own position. */
    public FloatPoint getChildWorldPosition(int index) {
        final FloatPoint world = new FloatPoint(worldPosition.x, worldPosition.y);
        world.add(children.get(index).position);
        return world;
    }

    /** The size of the child at index: the one it measured itself. */
    public FloatPoint getChildSize(int index) {
        return children.get(index).size;
    }

    /** Takes the extent of the children as the group's size. */
    public void layout() {
        float width = 0f;
        float height = 0f;
        for (Actor child : children) {
            width = Math.max(width, child.position.x + child.size.x);
            height = Math.max(height, child.position.y + child.size.y);
        }
        size.set(width, height);
    }

    /** The children move with the group. */
    @Override
    public void updateWorldPosition() {
        super.updateWorldPosition();
        // During the group's own construction its children list is not set yet.
        if (children != null) {
            for (Actor child : children) {
                child.updateWorldPosition();
            }
        }
    }

    /** A group's size is its children's extent, not a slot of its parent. */
    @Override
    public void updateSize() {
        if (children != null) {
            layout();
        }
    }

    /** Hands the assets to every child; true when one of them used them. */
    @Override
    public boolean handleEvent(AssetStore event) {
        boolean handled = false;
        for (Actor child : children) {
            handled |= child.handleEvent(event);
        }
        return handled;
    }

    @Override
    public void drawOverlay(RenderBatch batch) {
        for (Actor child : children) {
            child.renderOverlay(batch);
        }
    }

    @Override
    public void drawContent(RenderBatch batch) {
        for (Actor child : children) {
            child.render(batch);
        }
    }
}
