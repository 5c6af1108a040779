package mesh;

import app.data.AssetData;
import task.AssetLoadTask;

/** Asset built from a whole model file: its meshes, nodes and materials ready to draw. */
public abstract class ModelGraphic extends AssetData {
    public ModelGraphic(AssetLoadTask<?> task) {
        super(task);
    }
}
