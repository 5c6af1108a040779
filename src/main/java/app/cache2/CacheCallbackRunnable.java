/*
 * Holds one notification or warning from the cache service so it can run later, usually from the
 * binder's main-looper handler. run hands the stored strings and number to the matching static
 * forwarder of CacheServiceCallback.
 */
package app.cache2;

public final class CacheCallbackRunnable implements Runnable {

    // 0 forwards a notification, anything else a warning.
    public final int kind;

    /**
     * Passed on as the title, with second as the message and index as the icon, in that order.
     */
    public final String first;

    public final String second;

    public final CacheServiceCallback owner;

    public final int index;

    public CacheCallbackRunnable(CacheServiceCallback owner, String first, String second, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CacheServiceCallback.forwardNotification(owner, first, second, index);
                return;
            default:
                CacheServiceCallback.forwardWarning(owner, first, second, index);
                return;
        }
    }
}
