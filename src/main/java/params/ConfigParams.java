package params;

import app.params.AssetParams;

/** Params of a scene environment load; {@code path} is the folder its textures are found in. */
public class ConfigParams<DataType> extends AssetParams<DataType> {
}
