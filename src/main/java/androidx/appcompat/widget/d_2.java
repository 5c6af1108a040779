package androidx.appcompat.widget;

import app.cache2.CacheServiceCallback;

/**
 * The app's own runnable under the name its callers use: posted to the main thread, it tells the
 * splash screen's listener that the download started.
 */
public final class d_2 implements Runnable {

    private final CacheServiceCallback callback;

    public d_2(CacheServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CacheServiceCallback.forwardStarted(callback);
    }
}
