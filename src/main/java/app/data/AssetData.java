package app.data;

import task.AssetLoadTask;

/** Base of every loaded asset: keeps the load task it was built from. */
public abstract class AssetData {
    public final AssetLoadTask<?> task;

    public AssetData(AssetLoadTask<?> task) {
        this.task = task;
    }

    /** Releases what the asset holds (its GL resources); nothing by default. */
    public void dispose() {
    }
}
