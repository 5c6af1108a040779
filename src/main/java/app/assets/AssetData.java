package app.assets;

import app.keys.AssetKey;

/** Data built from a loaded asset, kept under its key until disposed. */
public interface AssetData {

    AssetKey getKey();

    void dispose();
}
