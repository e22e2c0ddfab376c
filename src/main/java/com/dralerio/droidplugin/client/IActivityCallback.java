package com.dralerio.droidplugin.client;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the core how a launched copy's activity gets on: whether the launch was cold, and when
 * the activity is created, resumed and destroyed (AIDL shape).
 */
public interface IActivityCallback extends IInterface {

    void onColdLaunch(boolean coldLaunch, Intent intent) throws RemoteException;

    void onActivityCreate() throws RemoteException;

    void onActivityResume() throws RemoteException;

    void onActivityDestroy() throws RemoteException;

    abstract class Stub extends Binder implements IActivityCallback {
        private static final String DESCRIPTOR = "com.dralerio.droidplugin.client.IActivityCallback";
        static final int TRANSACTION_onColdLaunch = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onActivityCreate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onActivityResume = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onActivityDestroy = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IActivityCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IActivityCallback) {
                return (IActivityCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onColdLaunch || code > TRANSACTION_onActivityDestroy) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onColdLaunch:
                    boolean cold = data.readInt() != 0;
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    onColdLaunch(cold, intent);
                    break;
                case TRANSACTION_onActivityCreate:
                    onActivityCreate();
                    break;
                case TRANSACTION_onActivityResume:
                    onActivityResume();
                    break;
                default:
                    onActivityDestroy();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IActivityCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, boolean cold, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_onColdLaunch) {
                        data.writeInt(cold ? 1 : 0);
                        data.writeInt(intent != null ? 1 : 0);
                        if (intent != null) {
                            intent.writeToParcel(data, 0);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onColdLaunch(boolean coldLaunch, Intent intent) throws RemoteException {
                call(TRANSACTION_onColdLaunch, coldLaunch, intent);
            }

            @Override
            public void onActivityCreate() throws RemoteException {
                call(TRANSACTION_onActivityCreate, false, null);
            }

            @Override
            public void onActivityResume() throws RemoteException {
                call(TRANSACTION_onActivityResume, false, null);
            }

            @Override
            public void onActivityDestroy() throws RemoteException {
                call(TRANSACTION_onActivityDestroy, false, null);
            }
        }
    }
}
