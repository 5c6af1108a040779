package assets;

import app.keys.AssetKey;

/** An asset of the engine, known by its name (the file it is loaded from): the key it is kept under. */
public class Asset implements AssetKey {
    public final String name;

    public Asset(String name) {
        this.name = name;
    }
}
