package app.params;

/**
 * Parameters of one asset load; {@code path} is the base folder its relative references resolve
 * against (the loaded file's folder when left empty).
 */
public abstract class AssetParams<DataType> {
    public String path;
}
