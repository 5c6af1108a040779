package androidx.appcompat.widget;

import android.app.Activity;

import app.cache2.CacheServiceCallback;
import app.callbacks2.MainPresenter;

/**
 * The app's own runnable under the name its callers use: posted to the main thread, it tells the
 * splash screen's listener that the download started (a callback), or runs on an activity's UI
 * thread for app.callbacks2.ActionRunnable kind 5 (an activity).
 */
public final class d_2 implements Runnable {

    private final CacheServiceCallback callback;

    private final Activity activity;

    private final MainPresenter.Confirmation confirmation;

    public d_2(CacheServiceCallback callback) {
        this.callback = callback;
        this.activity = null;
        this.confirmation = null;
    }

    /** The prompt of an unticked confirmation box (ConfiguratorPlatform.checkConfirmation): the box takes the focus. */
    public d_2(MainPresenter.Confirmation confirmation) {
        this.callback = null;
        this.activity = null;
        this.confirmation = confirmation;
    }

    /**
     * ActionRunnable kind 5's runnable. Nothing in the tree creates that kind, so what it did on
     * the activity's UI thread is not known: it does nothing.
     */
    public d_2(Activity activity) {
        this.callback = null;
        this.activity = activity;
        this.confirmation = null;
    }

    @Override
    public void run() {
        if (callback != null) {
            CacheServiceCallback.forwardStarted(callback);
        } else if (confirmation != null && confirmation.getViews().getCheckBox() != null) {
            confirmation.getViews().getCheckBox().requestFocus();
        }
    }
}
