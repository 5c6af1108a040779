/*
 * Reads a Model3D's content in one of three ways, chosen by kind. Kind 0 returns the content
 * unchanged. Kind 1 wraps the parameter bytes in a little-endian ByteBuffer, and any other kind
 * resets and returns a resettable buffer. The three shared instances are registered in
 * JsonModelLoader's extension table for ".g3dj", ".glb" and ".i3db".
 */
package app.command2;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

public final class G3djContentReader implements JsonModelLoader.ExtensionRegistry.ContentReader {
    public static final G3djContentReader raw = new G3djContentReader(0);
    public static final G3djContentReader binary = new G3djContentReader(1);
    public static final G3djContentReader buffered = new G3djContentReader(2);

    public final int kind;

    public G3djContentReader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object read(Model3D model3D) {
        int kind = this.kind;
        if (kind == 0) {
            return model3D.content;
        }
        if (kind == 1) {
            return JsonModelLoader.ExtensionRegistry.toByteBuffer(model3D);
        }
        // Kind 2 and any other value besides 0 and 1 take this path.
        return JsonModelLoader.ExtensionRegistry.resetAndGetBytes(model3D);
    }
}
