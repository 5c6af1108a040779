package controllers;

import util.signal.Signal;

/** The base of the camera controllers: the signals their camera tweens give when they start and end. */
public abstract class BaseCameraController {

    public static final TweenSignal tweenStarted = new TweenSignal();
    public static final TweenSignal tweenCompleted = new TweenSignal();

    /** A signal of the camera tweens, which fire it. */
    public static final class TweenSignal extends Signal<Void> {
        public void fire(Void event) {
            emit(event);
        }
    }
}
