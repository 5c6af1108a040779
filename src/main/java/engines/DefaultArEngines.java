package engines;

import tracking.ArEngines;

/**
 * Stand-in: the AR engines a tracker reports. There is no AR runtime here; the plane tracking
 * takes its engine as ARCORE_ENGINE whatever this holds.
 */
public class DefaultArEngines implements ArEngines {
}
