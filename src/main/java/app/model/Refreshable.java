package app.model;

/**
 * A part of the scene whose shading is rebuilt after its material attributes changed. Parts that
 * share one source refresh it once through {@link #getSource()}.
 */
public interface Refreshable {

    /** Rebuilds what the changed attributes feed. */
    void refresh();

    /** The one that owns the shading of this part; itself when it owns its own. */
    Refreshable getSource();
}
