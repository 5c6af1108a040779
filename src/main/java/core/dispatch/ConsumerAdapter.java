/*
 * One Consumer class that stands in for four callbacks. The constructor used fixes kind and stores
 * an owner and an argument. accept then passes the received value, with them, to the matching
 * static method: kind 0 drains a CallbackQueue phase, 1 goes to the plane-tracking forwarder, 2 to
 * the POI visibility handler, and any other value to BindingAttribute.Observer.onChanged.
 */
package core.dispatch;

import app.editor.SelectionController;
import app.planes.PlaneTrackingController;
import app.poi2.PoiPanel;
import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.scene4.Furniture2;

import bindings.BindingAttribute;

import app.input.VisibilityChange;

import java.util.Map;

import app.observable.ObservableValue;

import util.signal.Consumer;

public final class ConsumerAdapter implements Consumer {

	public final int kind;
	public final Object owner;
	public final Object argument;

	public ConsumerAdapter(CallbackQueue owner, RenderSignals.RenderPhase argument) {
		this.kind = 0x0;
		this.owner = owner;
		this.argument = argument;
	}

	public ConsumerAdapter(PlaneTrackingController owner, ObjectSet argument) {
		this.kind = 0x01;
		this.owner = owner;
		this.argument = argument;
	}

	public ConsumerAdapter(PoiPanel owner, SelectionController.SelectionSlot argument) {
		this.kind = 0x02;
		this.owner = owner;
		this.argument = argument;
	}

	public ConsumerAdapter(BindingAttribute.Observer owner, Map.Entry argument) {
		this.kind = 0x003;
		this.owner = owner;
		this.argument = argument;
	}

	@Override
	public final void accept(Object value) {
		// Each case casts to the types of the constructor that set that kind, so the value must
		// have the type that handler expects, or a ClassCastException is thrown.
		switch(kind) {
			case 0: CallbackQueue.drainFor((CallbackQueue) owner, (RenderSignals.RenderPhase) argument, (Void) value); break;
			case 0x01: PlaneTrackingController.forwardTrackingUpdate((PlaneTrackingController) owner, (ObjectSet) argument, (Furniture2) value); break;
			case 0x02: PoiPanel.dispatchVisibility((PoiPanel) owner, (SelectionController.SelectionSlot) argument, (VisibilityChange) value); break;
			// Kind 3, set by the Map.Entry constructor, reaches this default branch.
			default: BindingAttribute.Observer.onChanged((BindingAttribute.Observer) owner, (Map.Entry) argument, (ObservableValue.Change) value); break;
		}
	}
}
