package app.convert;

import model.Node;

/** Turns a node of a model file's tree into the name its parts and materials are found by. */
public final class NodeConverter {

    private NodeConverter() {
    }

    /** The node's id. */
    public static String convert(final Node node) {
        return node.id;
    }
}
