package params;

import app.params.AssetParams;

/** Params of a model or material file load; path is the folder its textures are found in. */
public class BinaryData<DataType> extends AssetParams<DataType> {
    /** The file is in the new format (version 2.0 and above) rather than the old 0.1 one. */
    public boolean newFormat;
    /** Texture definitions also read their image resolution and dpi. */
    public boolean includeImageInfo;
}
