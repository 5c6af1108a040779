package tracking;

import app.reactive.Converter;

/**
 * A tracker's status: the tracking phases it goes through, which an observer subscribes to
 * (app.planes.TrackingStateObserver, for the plane tracking), and the states its feedback names.
 */
public interface TrackingStatus extends Converter<TrackingStatus.TrackingPhase> {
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
