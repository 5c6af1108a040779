package app.content;

import app.data.AssetData;
import task.AssetLoadTask;

/**
 * A model whose content comes with its load (a JSON text, a binary buffer) rather than from a
 * file the loader opens: the asset type such loads build.
 */
public class ContentData extends AssetData {
    public ContentData(AssetLoadTask<?> task) {
        super(task);
    }
}
