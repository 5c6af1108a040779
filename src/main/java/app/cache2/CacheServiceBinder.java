/*
 * Client side of the bound cache service. The ServiceConnection resolves the binder into a
 * RemoteCacheService, stores it, registers the callback and tells the listener it connected. The
 * control methods forward start, status, pause and cancel requests only while a service is held
 * and bound is set, and show mapped errors on the given SplashView. Events from the service come
 * back through the callback and are posted to a main-looper handler, so the listener is called on
 * the main thread. unbind unregisters the callback and drops the connection.
 */
package app.cache2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;

import errors.ErrorMapper;
import errors.SplashView;

import remote.CacheEventCallback;
import remote.RemoteCacheService;

public class CacheServiceBinder {

    /**
     * Main-looper handler shared with CacheServiceCallback, on which listener work coming from the
     * service is posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final CacheEventCallback callback;

    public final ServiceConnection connection;

    public RemoteCacheService service;

    /**
     * Receives the service's events. It must be set before the service connects, because
     * onServiceConnected and the posted events call it without a null check.
     */
    public CacheEventListener listener;

    /**
     * Gates every control method: while it is false they return false without calling the service,
     * and unbind only calls unbindService when it is true.
     */
    public boolean bound;


    public CacheServiceBinder() {
        this.callback = new CacheServiceCallback(this) {
            @Override
            public void onProgress(int progress, boolean fullDownload, String text) {
                // The listener field is read when the posted lambda runs, not when the progress
                // arrives.
                handler.post(() -> listener.onProgress(progress, fullDownload, text));
            }
        };
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder reference) {
                RemoteCacheService remoteService;
                if (reference == null) {
                    remoteService = null;
                } else {
                    // A binder from the same process hands out the local interface, otherwise a proxy is used.
                    IInterface localInterface = reference.queryLocalInterface("com.talrerel.osmose.android.ICacheService");
                    remoteService = localInterface != null && localInterface instanceof RemoteCacheService
                            ? (RemoteCacheService) localInterface
                            : new RemoteCacheService.RemoteCacheServiceStub.Proxy(reference);
                }
                setService(CacheServiceBinder.this, remoteService);
                // A RemoteException from registering is ignored, so the listener still hears
                // onConnected even if registration failed.
                try {
                    getService(CacheServiceBinder.this)
                            .registerCallback(getCallback(CacheServiceBinder.this));
                } catch (final RemoteException remoteException) {
                }
                getListener(CacheServiceBinder.this).onConnected();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // Only the service reference is cleared and bound keeps its value, which is why
                // the control methods check service for null as well.
                setService(CacheServiceBinder.this, null);
            }
        };

    }

    public boolean startDownload(SplashScreenActivity.SplashscreenDownloadMode mode, SplashView view) {
        // The field is copied once, so a disconnect that clears it during the call cannot make the
        // checked reference null.
        RemoteCacheService remoteService = service;
        if (remoteService != null && bound) {
            try {
                // The mode crosses the process boundary as its enum constant name.
                return remoteService.startDownload(mode.name());
            } catch (final RemoteException remoteException) {
                // A RemoteException is mapped by ErrorMapper to a user message, which is shown on
                // the view, and the call reports false.
                final ErrorMapper.ErrorMessage error = ErrorMapper.map(remoteException).message;
                view.showError(error);
                return false;
            }
        }

        return false;
    }

    public boolean isRunning(SplashView view) {
        RemoteCacheService remoteService = service;
        if (remoteService != null && bound) {
            try {
                return remoteService.isDownloading();
            } catch (final RemoteException remoteException) {
                final ErrorMapper.ErrorMessage error = ErrorMapper.map(remoteException).message;
                view.showError(error);
                return false;
            }
        }
        return false;
    }

    /** Whether the running download can be paused (the full download can). */
    public boolean canPause(SplashView view) {
        RemoteCacheService remoteService = service;
        if (remoteService != null && bound) {
            try {
                return remoteService.canPause();
            } catch (final RemoteException remoteException) {
                view.showError(ErrorMapper.map(remoteException).message);
            }
        }
        // Reached both when no bound service is held and after a RemoteException has been shown.
        return false;
    }

    /** Pauses the full download; false when none runs. */
    public boolean pause(SplashView view) {
        RemoteCacheService remoteService = service;
        if (remoteService != null && bound) {
            try {
                return remoteService.pauseDownload();
            } catch (final RemoteException remoteException) {
                view.showError(ErrorMapper.map(remoteException).message);
            }
        }
        return false;
    }

    /** Cancels the running or paused download; false when the service is not bound. */
    public boolean cancel(SplashView view) {
        RemoteCacheService remoteService = service;
        if (remoteService != null && bound) {
            try {
                return remoteService.cancelDownload();
            } catch (final RemoteException remoteException) {
                view.showError(ErrorMapper.map(remoteException).message);
            }
        }
        return false;
    }

    /**
     * These static accessors let the anonymous connection and CacheServiceCallback read and write
     * the binder's fields.
     */
    public static RemoteCacheService getService(CacheServiceBinder binder) { return binder.service; }

    public static RemoteCacheService setService(CacheServiceBinder binder, RemoteCacheService service) {
        binder.service = service;
        return service;
    }

    public static CacheEventCallback getCallback(CacheServiceBinder binder) { return binder.callback; }

    public static CacheEventListener getListener(CacheServiceBinder binder) {
        return binder.listener;
    }

    public static Handler getHandler(CacheServiceBinder binder) { return binder.handler; }

    public void unbind(Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            // With no service held, the call throws NullPointerException, which is caught like a
            // RemoteException, so unbind works before connecting or when called twice.
            service.unregisterCallback(this.callback);
        } catch (final RemoteException | NullPointerException ignored) {}
        service = null;
        if (bound) {
            // bound is reset first, so a repeated unbind skips unbindService.
            bound = false;
            applicationContext.unbindService(connection);
        }
    }

    /**
     * Implemented by the caller to receive the service's events; those coming from the service
     * reach it through the main-looper handler.
     */
    public interface CacheEventListener {

        void onFinished();

        void onCancelled();

        void onError(Throwable t, boolean isFatal);

        void onStarted();

        void onNotification(String title, String message, int icon);

        void onWarning(String title, String message, int icon);

        void onConnected();

        /** The download's progress (0 to 100) and its text, of the full download or of the sync. */
        void onProgress(int progress, boolean fullDownload, String text);
    }
}
