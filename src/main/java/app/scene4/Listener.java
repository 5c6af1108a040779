package app.scene4;

import app.planes.PlaneTrackingController;

import util.signal.Consumer;

/** Hands a furniture that joined the scene's object set to the plane tracking as its plane. */
public final class Listener implements Consumer<Furniture2> {

    public final PlaneTrackingController controller;

    public Listener(final PlaneTrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(final Furniture2 furniture) {
        PlaneTrackingController.dispatchPlaneSelected(controller, furniture);
    }
}
