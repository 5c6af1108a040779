package observables;

import util.signal.Signal;

/**
 * The input the 3D view observes: a pointer moving over it and a touch on it. Each event is handed
 * to the subscribers of its signal (the camera manager takes either as user activity).
 */
public final class ObservableStates {

    public static final Signal<PointerEvent> pointerSignal = new Signal<>();
    public static final Signal<TouchEvent> touchSignal = new Signal<>();

    private ObservableStates() {
    }

    /** A pointer over the view, at x, y in screen pixels. */
    public static class PointerEvent {
        public final float x;
        public final float y;

        public PointerEvent(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** A touch on the view, at x, y in screen pixels. */
    public static class TouchEvent {
        public final float x;
        public final float y;

        public TouchEvent(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Tells the buttons over the view to fade out (a state of type 0: the view is being touched). */
    public static final Signal<StateValue> dimTrigger = new Signal<>();
    /** Tells the buttons over the view to show again (a state of type 0: the touch ended). */
    public static final Signal<StateValue> brightenTrigger = new Signal<>();

    /** A state of the view's input handed to the triggers; type 0 is the touch of the view. */
    public static class StateValue {
        public final int type;

        public StateValue(int type) {
            this.type = type;
        }
    }
}
