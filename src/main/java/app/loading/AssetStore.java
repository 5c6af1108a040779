package app.loading;

import app.keys.AssetKey;

/**
 * The loaded assets, handed to the actors (see {@code Actor.handleEvent}) once a load has finished
 * so that each can look up what it draws.
 */
public interface AssetStore {

    /** The loaded asset of that type under the key; null if it is not loaded. */
    <T> T get(Class<T> type, AssetKey key);
}
