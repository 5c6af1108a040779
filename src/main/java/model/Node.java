package model;

import collection.ArrayList2;
import math.Vector32;
import vec4.Quaternion2;

/** A node of a model file's tree: its local transform, the mesh parts it draws and its children. */
public class Node {
    public String id;
    public final Vector32 translation = new Vector32(0f);
    public final Quaternion2 rotation = new Quaternion2();
    public final Vector32 scale = new Vector32(1f);
    public final ArrayList2<NodePart> parts = new ArrayList2<>(16);
    public final ArrayList2<Node> children = new ArrayList2<>(16);

    /** A mesh part drawn by a node, with the material it is drawn with. */
    public static class NodePart {
        public String meshPartId;
        public String primitiveId;
        public String materialId;
    }
}
