/*
 * Returns a Model3D's content unchanged when kind is 0, and otherwise returns the asset resolver's
 * content. The raw instance serves ".obj" and the binary instance serves ".bm3".
 */
package app.command2;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

public final class ObjContentReader implements JsonModelLoader.ExtensionRegistry.ContentReader {
    public static final ObjContentReader raw = new ObjContentReader(0);
    public static final ObjContentReader binary = new ObjContentReader(1);

    public final int kind;

    public ObjContentReader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object read(Model3D model3D) {
        if (this.kind == 0) {
            return model3D.content;
        }
        return JsonModelLoader.ExtensionRegistry.getFileBytes(model3D);
    }
}
