/*
 * Publishes a busy flag on a static Boolean signal. onTicket emits true and returns true, and
 * setIdle or release emit false. Listeners join directly as consumers, or through observeBusy,
 * which wraps an emitter and returns a Disposer.
 */
package app.selection;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.command.Disposer;
import app.command.SubscriberAdapter;
import app.poi.FunctionSwitch;
import app.reactive.Converter;
import app.reactive.Disposable2;
import app.reactive.Emitter;
import util.signal.Consumer;
import util.signal.Signal;

public class SelectionBusyGuard extends SelectableBase {
	
  public static final Signal<Boolean> busyEvents = Signal.newSignal();
  public static final Converter<Boolean> busyState = FunctionSwitch.KIND_17;

	public static void addBusyListener(Consumer handler) {
		busyEvents.subscribe(handler);
	}

  /** Takes a consumer off the busy events (what a kind-1 Disposer does on dispose). */
  public static void unsubscribe(Consumer handler) {
    busyEvents.unsubscribe(handler);
  }

  public static Disposable2 observeBusy(Emitter emitter) {
		SubscriberAdapter adapter = new SubscriberAdapter(emitter, 1);
		busyEvents.subscribe(adapter);
		// Kind 1 goes to both the adapter and the Disposer; a kind-1 Disposer takes the consumer
		// off busyEvents.
		return new Disposer(adapter, 1);
	}

	public static void setIdle() {
		busyEvents.emit(false);
	}

	/** Ends the busy state: the same as {@link #setIdle()}. */
	public static void release() {
		setIdle();
	}

	@Override
	public boolean onTicket(Referencer.Ticket ticket) {
		busyEvents.emit(true);
		return true;
	}
}
