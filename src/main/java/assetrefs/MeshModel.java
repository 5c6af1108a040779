package assetrefs;

import collection.ArrayList2;
import meshes.MeshPart;

/** A model built in code from line segments (a dimension display's lines), known by its name. */
public class MeshModel {
    public final String name;
    public final ArrayList2<MeshPart> parts;

    public MeshModel(String name, ArrayList2<MeshPart> parts) {
        this.name = name;
        this.parts = parts;
    }
}
