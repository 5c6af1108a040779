package app.asset;

import task.AssetLoadTask;

/** A load of an asset known only by its name and type: no params, no content read yet. */
public class AssetDescriptor<T> extends AssetLoadTask<T> {
    public AssetDescriptor(String fileName, Class<?> dataType, boolean cacheable) {
        super(fileName, null, null, dataType, cacheable);
    }
}
