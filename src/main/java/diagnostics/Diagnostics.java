package diagnostics;

/** The switches of the engine's diagnostic output (debug panels, traces). */
public final class Diagnostics {

    /** Every diagnostic output is off while set, whatever the debug flags say. */
    public static boolean suppressed;

    private Diagnostics() {
    }
}
