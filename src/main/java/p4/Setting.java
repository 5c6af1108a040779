package p4;

/**
 * A result set once from another thread: {@link #complete} stores it (a value or the exception
 * that ended the work) and wakes those waiting.
 */
public class Setting<T> {
    public volatile Exception error;
    public volatile boolean done;
    public volatile Object result;

    public synchronized void complete(Object result) {
        this.result = result;
        done = true;
        notifyAll();
    }
}
