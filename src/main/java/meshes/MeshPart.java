package meshes;

import com.badlogic.gdx.math.Vector3;
import math.Vector32;

/** One line segment of a dimension mesh, from start to end (world space). */
public class MeshPart {
    public final Vector32 start;
    public final Vector32 end;

    public MeshPart(Vector3 start, Vector3 end) {
        this.start = new Vector32(start);
        this.end = new Vector32(end);
    }
}
