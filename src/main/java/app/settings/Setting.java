package app.settings;

import util.signal.Signal;

/**
 * A signal that keeps the last value it carried: {@link #set} stores the value, marks it changed
 * and sends it to the listeners. Resetting puts the starting value back without telling anyone.
 */
public class Setting<T> extends Signal<T> {

    /** The value given at construction, put back by a reset. */
    public final T initial;
    /** The current value. */
    public T value;
    /** Whether the value was set since the last reset. */
    public boolean changed;

    public Setting() {
        this(null);
    }

    public Setting(final T initial) {
        this.initial = initial;
        this.value = initial;
    }

    /** Stores the value and sends it to the listeners. */
    public void set(final T value) {
        this.value = value;
        this.changed = true;
        dispatch(value);
    }

    public void setValue(final T value) {
        set(value);
    }

    /** Sends the value to the listeners without storing it. */
    public void dispatch(final T value) {
        emit(value);
    }

    /** Puts the starting value back; the listeners stay. */
    public void reset() {
        this.value = initial;
        this.changed = false;
    }

    public void init() {
        reset();
    }

    public void clear() {
        reset();
    }
}
