package app.material;

import app.data.AssetData;
import task.AssetLoadTask;

/** A shade's material whose content comes with its load: the asset type such loads build. */
public class MaterialContent extends AssetData {
    public MaterialContent(AssetLoadTask<?> task) {
        super(task);
    }
}
