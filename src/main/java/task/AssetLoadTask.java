package task;

import app.params.AssetParams;

/** One asset load: the asset's file name, its params, the raw content read and the type to build. */
public class AssetLoadTask<Content> {
    public final String fileName;
    public final AssetParams params;
    public final Content content;
    public final Class<?> dataType;
    /** Whether the built asset may be kept and shared by later loads of the same name. */
    public final boolean cacheable;

    public AssetLoadTask(String fileName, AssetParams params, Content content, Class<?> dataType, boolean cacheable) {
        this.fileName = fileName;
        this.params = params;
        this.content = content;
        this.dataType = dataType;
        this.cacheable = cacheable;
    }
}
