/*
 * Copies each TrackingPhase emitted by a status into a controller's trackingState, and stores null
 * on completion, so isTracking turns false.
 */
package app.planes;

import app.reactive.Emitter;

import tracking.TrackingStatus;

public class TrackingStateObserver implements Emitter
{
    public final PlaneTrackingController controller;

    public TrackingStateObserver(PlaneTrackingController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onNext(Object event)
    {
        // An event that is not a TrackingPhase throws ClassCastException.
        TrackingStatus.TrackingPhase state = (TrackingStatus.TrackingPhase) event;
        PlaneTrackingController.setTrackingState(this.controller, state);
    }

    @Override
    public void onComplete()
    {
        PlaneTrackingController.setTrackingState(this.controller, (TrackingStatus.TrackingPhase) null);
    }
}
