/*
 * Service-facing callback stub that turns each event from the cache service into a task posted on
 * the owning binder's main-looper handler, so the binder's listener runs on the main thread.
 * Finish and cancel capture the listener when they are posted. Notifications and warnings go
 * through CacheCallbackRunnable and the private notify methods, which read the listener when the
 * task runs. Static forwarders expose those private methods to other classes.
 */
package app.cache2;

import android.os.Bundle;

import remote.CacheEventCallback;

import tasks.ErrorDispatchTask;

public class CacheServiceCallback extends CacheEventCallback.CacheEventCallbackStub {

    public final CacheServiceBinder owner;

    public CacheServiceCallback(CacheServiceBinder binder) {
        this.owner = binder;
    }

    @Override
    public void onStarted() {
        CacheServiceBinder.getHandler(owner).post(
                new androidx.appcompat.widget.d_2(this)
        );
    }

    @Override
    public void onError(final Bundle result) {
        // A null bundle is dropped, so no error reaches the listener.
        if (result != null) {
            final Throwable throwable = (Throwable) result.getSerializable("THROWABLE_KEY");
            // A missing fatal flag counts as non-fatal, and a missing THROWABLE_KEY entry yields a
            // null throwable.
            boolean isFatal = result.getBoolean("IS_FATAL_KEY", false);
            CacheServiceBinder.getHandler(owner).post(
                    new ErrorDispatchTask(this, throwable, isFatal)
            );
        }
    }

    @Override
    public void onFinished() {
        // The listener is looked up now, at post time, so a listener replaced before the task runs
        // is not the one called.
        CacheServiceBinder.getHandler(owner).post(new ListenerRunnable(CacheServiceBinder.getListener(owner), 0));
    }

    @Override
    public void onNotification(final String title,
                               final String message,
                               final int icon) {
        CacheServiceBinder.getHandler(owner)
                .post(new CacheCallbackRunnable(this, title, message, icon, 0));
    }

    @Override
    public void onCancelled() {
        CacheServiceBinder.getHandler(owner)
                .post(new ListenerRunnable(CacheServiceBinder.getListener(owner), 1));
        return;
    }

    @Override
    public void onWarning(String title, String message, int icon) {
        CacheServiceBinder.getHandler(owner)
                .post(new CacheCallbackRunnable(this, title, message, icon, 1));
    }

    private void notifyError(final Throwable throwable, final boolean isFatal) {
        CacheServiceBinder.getListener(owner).onError(throwable, isFatal);
    }

    private void notifyStarted() { CacheServiceBinder.getListener(owner).onStarted(); }

    private void notifyNotification(String title, String message, int icon) {
        CacheServiceBinder.getListener(owner).onNotification(title, message, icon);
    }

    private void notifyWarning(String tittle, String message, int icon){
        CacheServiceBinder.getListener(owner).onWarning(tittle, message, icon);
    }

    /**
     * The static forwarders give classes such as CacheCallbackRunnable access to the private
     * notify methods.
     */
    public static void forwardNotification(CacheServiceCallback callback, String title, String message, int icon) {
        callback.notifyNotification(title, message, icon);
    }

    public static void forwardWarning(CacheServiceCallback callback, String title, String message, int icon) {
        callback.notifyWarning(title, message, icon);
    }

    public static void forwardError(CacheServiceCallback callback, Throwable throwable, boolean isFatal) {
        callback.notifyError(throwable, isFatal);
    }

    public static void forwardStarted(CacheServiceCallback callback) {
        callback.notifyStarted();
    }
}
