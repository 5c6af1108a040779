package observable;

import util.signal.Signal;

/**
 * An observable value: set stores the value and hands it to every subscriber.
 */
public class Property<T> extends Signal<T> {

    public T value;

    public void set(T value) {
        this.value = value;
        emit(value);
    }
}
