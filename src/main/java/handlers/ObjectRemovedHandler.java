package handlers;

import app.planes.PlaneTrackingController;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;

import util.signal.Consumer;

/** Tells the plane tracking that a furniture left the scene's object set. */
public final class ObjectRemovedHandler implements Consumer<Furniture2> {

    public final PlaneTrackingController controller;
    public final ObjectSet objectSet;

    public ObjectRemovedHandler(final PlaneTrackingController controller, final ObjectSet objectSet) {
        this.controller = controller;
        this.objectSet = objectSet;
    }

    @Override
    public void accept(final Furniture2 furniture) {
        PlaneTrackingController.dispatchTrackingUpdate(controller, objectSet, furniture);
    }
}
