/*
 * Runnable posted by CacheServiceCallback that calls onFinished or onCancelled on the listener
 * captured when it was created, with the kind choosing which.
 */
package app.cache2;

public final class ListenerRunnable implements Runnable {

    // 0 reports the end of the work, anything else its cancellation.
    public final int kind;

    public final CacheServiceBinder.CacheEventListener listener;

    public ListenerRunnable(CacheServiceBinder.CacheEventListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                listener.onFinished();
                return;
            default:
                listener.onCancelled();
                return;
        }
    }
}
