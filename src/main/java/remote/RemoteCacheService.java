/*
 * Lets a client in one process drive the cache service in another through a binder. The client
 * calls a Proxy, which writes the token and arguments into a parcel, makes a blocking transaction
 * and reads the answer back. On the service side, the stub decodes the call by its code, runs the
 * matching abstract method and writes the reply. The seven codes are offsets 0 to 6 from
 * FIRST_CALL_TRANSACTION, held as constants in the stub and shared by both sides. A callback
 * passed to register or unregister crosses as a binder and is rebuilt on the service side by
 * CacheEventCallbackStub.asInterface.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cache service's binder interface ("com.talrerel.osmose.android.ICacheService"): starts the
 * download and reports its events to a registered callback.
 */
public interface RemoteCacheService extends IInterface {

    String DESCRIPTOR = "com.talrerel.osmose.android.ICacheService";

    boolean startDownload(String mode) throws RemoteException;

    boolean isDownloading() throws RemoteException;

    void registerCallback(CacheEventCallback callback) throws RemoteException;

    void unregisterCallback(CacheEventCallback callback) throws RemoteException;

    /** Whether the running download can be paused: the full download can. */
    boolean canPause() throws RemoteException;

    /** Pauses the full download; false when none runs. */
    boolean pauseDownload() throws RemoteException;

    /** Stops the running or paused download; the callback is told it was cancelled. */
    boolean cancelDownload() throws RemoteException;

    /** The service side: a binder that answers the calls of a {@link Proxy}. */
    abstract class RemoteCacheServiceStub extends Binder implements RemoteCacheService {

        /**
         * Call codes shared by the stub and Proxy; the range check in onTransact relies on
         * START_DOWNLOAD being the lowest and CANCEL_DOWNLOAD the highest.
         */
        static final int START_DOWNLOAD = FIRST_CALL_TRANSACTION;
        static final int IS_DOWNLOADING = FIRST_CALL_TRANSACTION + 1;
        static final int REGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 2;
        static final int UNREGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 3;
        static final int CAN_PAUSE = FIRST_CALL_TRANSACTION + 4;
        static final int PAUSE_DOWNLOAD = FIRST_CALL_TRANSACTION + 5;
        static final int CANCEL_DOWNLOAD = FIRST_CALL_TRANSACTION + 6;

        public RemoteCacheServiceStub() {
            // Registers this stub under DESCRIPTOR so that a lookup on this binder within the same
            // process can find it without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside offsets 0 to 6 from FIRST_CALL_TRANSACTION are passed to Binder's own
            // handling.
            if (code < START_DOWNLOAD || code > CANCEL_DOWNLOAD) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case START_DOWNLOAD:
                    boolean started = startDownload(data.readString());
                    // Each answered call writes the no-exception header before any result, because
                    // Proxy.call reads it first with readException.
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    return true;
                case IS_DOWNLOADING:
                    boolean downloading = isDownloading();
                    reply.writeNoException();
                    reply.writeInt(downloading ? 1 : 0);
                    return true;
                case REGISTER_CALLBACK:
                    // The client's callback arrives as a binder; asInterface returns the local
                    // stub or a Proxy to a client in another process, and null for a null binder.
                    registerCallback(CacheEventCallback.CacheEventCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case CAN_PAUSE:
                case PAUSE_DOWNLOAD:
                case CANCEL_DOWNLOAD:
                    // The three calls that only return a boolean share one reply path, and the
                    // nested condition picks the method by code.
                    boolean answer = code == CAN_PAUSE ? canPause() : code == PAUSE_DOWNLOAD ? pauseDownload() : cancelDownload();
                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    return true;
                // Within the checked range, UNREGISTER_CALLBACK is the only code left for default.
                default:
                    unregisterCallback(CacheEventCallback.CacheEventCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
        }

        /** The client side of a service in another process. */
        public static class Proxy implements RemoteCacheService {

            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean startDownload(String mode) throws RemoteException {
                // The int reply stands for a boolean, non-zero meaning true, since the stub writes
                // 1 or 0.
                return call(START_DOWNLOAD, mode, null) != 0;
            }

            @Override
            public boolean isDownloading() throws RemoteException {
                return call(IS_DOWNLOADING, null, null) != 0;
            }

            @Override
            public void registerCallback(CacheEventCallback callback) throws RemoteException {
                call(REGISTER_CALLBACK, null, callback);
            }

            @Override
            public void unregisterCallback(CacheEventCallback callback) throws RemoteException {
                call(UNREGISTER_CALLBACK, null, callback);
            }

            @Override
            public boolean canPause() throws RemoteException {
                return call(CAN_PAUSE, null, null) != 0;
            }

            @Override
            public boolean pauseDownload() throws RemoteException {
                return call(PAUSE_DOWNLOAD, null, null) != 0;
            }

            @Override
            public boolean cancelDownload() throws RemoteException {
                return call(CANCEL_DOWNLOAD, null, null) != 0;
            }

            private int call(int code, String mode, CacheEventCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only START_DOWNLOAD carries a string and only the two callback calls carry a
                    // binder; every other call sends just the token.
                    if (code == START_DOWNLOAD) {
                        data.writeString(mode);
                    } else if (code == REGISTER_CALLBACK || code == UNREGISTER_CALLBACK) {
                        data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    }
                    // Flags of 0 make this transaction wait for the reply, unlike the one-way
                    // events of CacheEventCallback.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Register and unregister get no int in their reply, so they return 0 without
                    // reading one. Codes 0, 1 and 4 to 6 past the first read the 1 or 0 the stub
                    // wrote.
                    return code <= IS_DOWNLOADING || code >= CAN_PAUSE ? reply.readInt() : 0;
                } finally {
                    // Both parcels return to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
