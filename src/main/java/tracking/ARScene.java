package tracking;

/**
 * Stand-in: the AR scene a plane tracker starts in. There is no AR runtime here, so it carries
 * nothing.
 */
public interface ARScene {
}
