package tasks;

import app.cache2.CacheServiceCallback;

/**
 * Posted to the main thread to hand a download error to the splash screen's listener.
 */
public final class ErrorDispatchTask implements Runnable {

    private final CacheServiceCallback callback;
    private final Throwable throwable;
    private final boolean isFatal;

    public ErrorDispatchTask(CacheServiceCallback callback, Throwable throwable, boolean isFatal) {
        this.callback = callback;
        this.throwable = throwable;
        this.isFatal = isFatal;
    }

    @Override
    public void run() {
        CacheServiceCallback.forwardError(callback, throwable, isFatal);
    }
}
