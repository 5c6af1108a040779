package app.anchor;

import app.scene4.Furniture2;

/** One item the snapper holds: the item (its node), what it stands on (its parent) and its holder. */
public class AnchorEntry {

    public AnchorHolder owner;
    public Furniture2 node;
    public Furniture2 parent;

    public AnchorEntry(AnchorHolder owner, Furniture2 node, Furniture2 parent) {
        this.owner = owner;
        this.node = node;
        this.parent = parent;
    }
}
