package app.visualization;

/**
 * The shrinker's constructor marker of the group dimension display's clusters: a parameter type
 * that keeps a synthetic constructor apart; callers pass null and it carries nothing.
 */
public final class Marker {

    private Marker() {
    }
}
