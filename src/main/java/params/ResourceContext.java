package params;

import app.params.AssetParams;

/** Params of a GLB model load: the file's binary chunk, which its buffer views slice. */
public class ResourceContext<DataType> extends AssetParams<DataType> {
    public byte[] binaryData;
    /** The whole GLB file, when the model comes as content with its load rather than as a file. */
    public byte[] bytes;
}
