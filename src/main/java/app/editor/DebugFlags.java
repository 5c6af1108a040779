package app.editor;

/**
 * Groups all flag used to setup debugging.
 */
public final class DebugFlags {

    /**
     * Mutable static switch read globally at runtime; off by default.
     */
    public static boolean debugOverlay = false;

    public static boolean debugPicking = false;
}
