/*
 * Returns a Model3D's content unchanged when kind is 0, and otherwise returns the asset resolver's
 * content. The raw instance is registered for ".gltf" and the binary instance for ".3dx".
 */
package app.command2;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

public final class GltfContentReader implements JsonModelLoader.ExtensionRegistry.ContentReader {
    public static final GltfContentReader raw = new GltfContentReader(0);
    public static final GltfContentReader binary = new GltfContentReader(1);

    public final int kind;

    public GltfContentReader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object read(Model3D model3D) {
        if (this.kind == 0) {
            return model3D.content;
        }
        return JsonModelLoader.ExtensionRegistry.getEntryBytes(model3D);
    }
}
