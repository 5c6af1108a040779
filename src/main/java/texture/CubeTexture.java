package texture;

import java.util.EnumMap;

import app.data.AssetData;
import task.AssetLoadTask;

/** A cube texture read from a file: the image path of each of its six faces. */
public class CubeTexture extends AssetData {
    public final EnumMap<Axis, String> faces = new EnumMap<>(Axis.class);
    /** Level settings when the cube serves as an HDRI level. */
    public float offset;
    public float coefficient = 1f;

    public CubeTexture(AssetLoadTask<?> task) {
        super(task);
    }

    public String pathFor(Axis axis) {
        return faces.get(axis);
    }

    /** The six faces, in the order the files list them. */
    public enum Axis {
        X_NEGATIF,
        X_POSITIF,
        Y_NEGATIF,
        Y_POSITIF,
        Z_NEGATIF,
        Z_POSITIF
    }
}
