package app.loading;

/**
 * The loaded assets, handed to the actors (see {@code Actor.handleEvent}) once a load has finished
 * so that each can look up what it draws.
 */
public interface AssetStore {
}
