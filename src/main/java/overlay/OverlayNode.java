package overlay;

import java.util.ArrayList;

import collection.ArrayList2;
import scene.SceneNode;

/**
 * A node of the overlay drawn over the scene of {@link #root}: under a parent overlay node (null for
 * a top one), with the nodes made under it. Removing a node takes it and its children off.
 */
public class OverlayNode {

    public final OverlayNode parent;
    public final SceneNode root;
    public final ArrayList2<OverlayNode> children = new ArrayList2<>(4);
    public boolean attached = true;

    public OverlayNode(OverlayNode parent, SceneNode root) {
        this.parent = parent;
        this.root = root;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public void remove() {
        for (OverlayNode child : new ArrayList<>(children)) {
            child.remove();
        }
        if (parent != null) {
            parent.children.remove(this);
        }
        attached = false;
    }
}
