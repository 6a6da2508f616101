package com.dalveren.shpssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The risk service's binder interface (what aidl makes of {@code ApiResponse queryResult(int type)}): the engine's
 * answer for one detection type, asked across processes.
 */
public interface IRiskService extends IInterface {

    ApiResponse queryResult(int type) throws RemoteException;

    abstract class Stub extends Binder implements IRiskService {
        private static final String DESCRIPTOR = "com.dalveren.shpssdk.IRiskService";
        static final int TRANSACTION_queryResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRiskService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRiskService) {
                return (IRiskService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_queryResult) {
                data.enforceInterface(DESCRIPTOR);
                ApiResponse response = queryResult(data.readInt());
                reply.writeNoException();
                reply.writeInt(response.status);
                reply.writeString(response.data);
                reply.writeByteArray(response.payload);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IRiskService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ApiResponse queryResult(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_queryResult, data, reply, 0);
                    reply.readException();
                    return new ApiResponse(reply.readInt(), reply.readString(), reply.createByteArray());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
