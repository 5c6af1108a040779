/*
 * Carries the cache service's download events across processes to a client. The service holds a
 * CacheEventCallback, which is either the client's stub itself when both sit in one process, or a
 * Proxy that packs each event into a one-way binder transaction. The stub's onTransact unpacks
 * each transaction by its code's offset from FIRST_CALL_TRANSACTION and calls the matching method.
 * Proxy.send and onTransact must therefore agree on the event numbers (0 to 7, in the order the
 * methods are declared) and on the order the values are written and read. Subclasses handle the
 * events, and by default cache updates and progress are ignored.
 */
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The events of the cache service, as its registered client receives them. An error comes as a
 * bundle holding the throwable ("THROWABLE_KEY") and whether it is fatal ("IS_FATAL_KEY").
 */
public interface CacheEventCallback extends IInterface {

    /**
     * The interface token: Proxy.send writes it first, onTransact checks it, and the stub
     * registers itself under it for local lookup.
     */
    String DESCRIPTOR = "com.talrerel.osmose.android.ICacheEventCallback";

    void onStarted() throws RemoteException;

    void onError(Bundle result) throws RemoteException;

    void onFinished() throws RemoteException;

    void onNotification(String title, String message, int icon) throws RemoteException;

    void onCancelled() throws RemoteException;

    void onWarning(String title, String message, int icon) throws RemoteException;

    void onCacheUpdated() throws RemoteException;

    /** The download's progress (0 to 100) and its text; fullDownload tells the full download's from the sync's. */
    void onProgress(int progress, boolean fullDownload, String text) throws RemoteException;

    /** The client side: a binder that turns the service's one-way calls into the events. */
    abstract class CacheEventCallbackStub extends Binder implements CacheEventCallback {

        public CacheEventCallbackStub() {
            // Registers this stub under DESCRIPTOR, so asInterface on this binder within the same
            // process finds it through queryLocalInterface and calls it directly, without any
            // parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind binder, or a proxy that forwards to it from another process. */
        public static CacheEventCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CacheEventCallback ? (CacheEventCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The splash screen follows only the download, not the later cache updates. */
        @Override
        public void onCacheUpdated() {
        }

        /** Progress is not followed unless a subclass does. */
        @Override
        public void onProgress(int progress, boolean fullDownload, String text) {
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The eight event codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 7;
            // any other code, such as the binder's own interface query, is left to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 7) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onStarted(); break;
                // The bundle is read with this class's loader so that the classes of the values
                // inside it, such as the throwable, can be resolved.
                case 1: onError(data.readBundle(getClass().getClassLoader())); break;
                case 2: onFinished(); break;
                case 3: onNotification(data.readString(), data.readString(), data.readInt()); break;
                case 4: onCancelled(); break;
                case 5: onWarning(data.readString(), data.readString(), data.readInt()); break;
                case 6: onCacheUpdated(); break;
                // Only offset 7 reaches this default. It reads the progress, then the flag as an
                // int where non-zero means a full download, then the text, in the order Proxy.send
                // writes them.
                default: onProgress(data.readInt(), data.readInt() != 0, data.readString()); break;
            }
            // Returning true tells Binder the code was handled; nothing is written to a reply
            // because every event is sent one way.
            return true;
        }

        /** Sends the events one way to a callback in another process. */
        static class Proxy implements CacheEventCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStarted() throws RemoteException { send(0, null, null, null, 0); }

            @Override
            public void onError(Bundle result) throws RemoteException { send(1, result, null, null, 0); }

            @Override
            public void onFinished() throws RemoteException { send(2, null, null, null, 0); }

            @Override
            public void onNotification(String title, String message, int icon) throws RemoteException {
                send(3, null, title, message, icon);
            }

            @Override
            public void onCancelled() throws RemoteException { send(4, null, null, null, 0); }

            @Override
            public void onWarning(String title, String message, int icon) throws RemoteException {
                send(5, null, title, message, icon);
            }

            @Override
            public void onCacheUpdated() throws RemoteException { send(6, null, null, null, 0); }

            @Override
            public void onProgress(int progress, boolean fullDownload, String text) throws RemoteException {
                // The progress travels in the icon slot and the flag travels as "1" or "0" in the
                // title slot, so send keeps one signature. For example, onProgress(40, true, t)
                // becomes send(7, null, "1", t, 40), which writes 40, 1, t.
                send(7, null, fullDownload ? "1" : "0", text, progress);
            }

            private void send(int event, Bundle result, String title, String message, int icon) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Event 1 carries a bundle, 7 carries progress, and 3 and 5 carry title,
                    // message and icon; every other event carries only the token.
                    if (event == 1) {
                        data.writeBundle(result);
                    } else if (event == 7) {
                        data.writeInt(icon);
                        data.writeInt("1".equals(title) ? 1 : 0);
                        data.writeString(message);
                    } else if (event == 3 || event == 5) {
                        data.writeString(title);
                        data.writeString(message);
                        data.writeInt(icon);
                    }
                    // With FLAG_ONEWAY and a null reply, the call returns without waiting for the
                    // client to handle the event.
                    remote.transact(FIRST_CALL_TRANSACTION + event, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
