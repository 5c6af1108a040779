package app.settings;

import util.signal.Signal;

/**
 * A shared value with the listeners it is handed to: its callers store the value, mark it changed
 * and emit it.
 */
public class Setting<T> extends Signal<T> {

    public T value;
    /** Whether a value was stored since the setting was made or cleared. */
    public boolean changed;

    public Setting() {
    }

    public Setting(T value) {
        this.value = value;
    }

    /** Hands the value to the listeners, like emit. */
    public void dispatch(T value) {
        emit(value);
    }

    /** Forgets the stored value; the listeners stay. */
    public void clear() {
        this.value = null;
        this.changed = false;
    }
}
