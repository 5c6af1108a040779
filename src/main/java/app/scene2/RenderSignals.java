package app.scene2;

import app.geometry.FloatPoint;
import util.signal.Consumer;
import util.signal.Signal;

/** The signals of the render loop: frame start and end, pointer input, and the phases of a frame. */
public final class RenderSignals {

    public static final FrameSignal<Void> frameStartSignal = new FrameSignal<>();
    public static final FrameSignal<Void> frameEndSignal = new FrameSignal<>();
    public static final FrameSignal<FloatPoint> pointerSignal = new FrameSignal<>();

    private RenderSignals() {}

    /** A signal whose listeners its callers add, connect and remove, and emit to, under those names. */
    public static final class FrameSignal<Data> extends Signal<Data> {
        public void add(Consumer<? super Data> listener) { subscribe(listener); }

        public void connect(Consumer<? super Data> listener) { subscribe(listener); }

        public void remove(Consumer<? super Data> listener) { unsubscribe(listener); }

        public void dispatch(Data data) { emit(data); }
    }

    /** The phases of a frame, in their order; each has its own listeners. */
    public enum RenderPhase {
        UPDATE, RENDER;

        public final Signal<Void> signal = new Signal<>();

        public void register(Consumer<? super Void> listener) { signal.subscribe(listener); }

        public void unconnect(Consumer<? super Void> listener) { signal.unsubscribe(listener); }
    }
}
