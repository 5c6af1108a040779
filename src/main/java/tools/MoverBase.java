package tools;

/**
 * A tool of the AR scene's menu ({@link menus.Menu}): it acts on the scene's furnitures until the
 * scene is torn down, which disposes it; a disposed tool does nothing.
 */
public abstract class MoverBase {

    protected boolean disposed;

    /** Releases the tool when the scene ends; it does nothing afterwards. */
    public void dispose() {
        disposed = true;
    }
}
