package library;

import app.data.AssetData;
import task.AssetLoadTask;

/** Asset built from a model file read for its materials only. */
public abstract class MaterialLibrary extends AssetData {
    public MaterialLibrary(AssetLoadTask<?> task) {
        super(task);
    }
}
