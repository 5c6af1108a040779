package app.observable;

import util.signal.Signal;

/**
 * A value whose changes its subscribers are told about.
 */
public abstract class ObservableValue<T> extends Signal<T> {

    /** An observable value that keeps its current value. */
    public static class Holder<T> extends ObservableValue<T> {

        public T value;

        public Holder(T value) {
            this.value = value;
        }
    }

    /** A change of an observable value: the value it took. */
    public static final class Change<T> {

        public final T value;

        public Change(T value) {
            this.value = value;
        }
    }
}
