package tracking;

/**
 * Nested enums only; the interface declares no methods.
 */
public interface TrackingStatus {
	enum OrientationState {
		ORIENTATION_NOT_ENOUGH,
		ORIENTATION_ENOUGH
	}


	enum DistanceState {
		DISTANCE_NOT_ENOUGH,
		DISTANCE_ENOUGH
	}


	enum TrackingPhase {
		SEARCHING,
		INITIALIZING,
		TRACKING
	}
}
