package task;

import app.asset.AssetRequest;
import app.params.AssetParams;

/** One asset load: the asset's file name, its params, the raw content read and the type to build. */
public class AssetLoadTask<Content> extends AssetRequest {
    public final String fileName;
    public final Content content;
    public final Class<?> dataType;

    public AssetLoadTask(String fileName, AssetParams params, Content content, Class<?> dataType, boolean cacheable) {
        super(fileName, params, dataType, cacheable);
        this.fileName = fileName;
        this.content = content;
        this.dataType = dataType;
    }

    /** A load of the file of that name, of the type its extension gives, with no content read yet. */
    public static AssetLoadTask<Object> of(String fileName, AssetParams params, boolean cacheable) {
        return new AssetLoadTask<>(fileName, params, null, null, cacheable);
    }

    /** The same as {@link #of}, or null when there is no file name. */
    public static AssetLoadTask<Object> ofOrNull(String fileName, AssetParams params, boolean cacheable) {
        return fileName != null ? of(fileName, params, cacheable) : null;
    }
}
