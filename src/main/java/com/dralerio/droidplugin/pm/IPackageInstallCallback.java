package com.dralerio.droidplugin.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the core how an install or removal of a copy goes (AIDL shape).
 */
public interface IPackageInstallCallback extends IInterface {

    void onStarted(String packageName) throws RemoteException;

    void onProgress(String packageName, int progress) throws RemoteException;

    void onFinished(String packageName, boolean succeeded) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallCallback {
        private static final String DESCRIPTOR = "com.dralerio.droidplugin.pm.IPackageInstallCallback";
        static final int TRANSACTION_onStarted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageInstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPackageInstallCallback) {
                return (IPackageInstallCallback) iin;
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
            if (code < TRANSACTION_onStarted || code > TRANSACTION_onFinished) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String packageName = data.readString();
            int value = data.readInt();
            if (code == TRANSACTION_onStarted) {
                onStarted(packageName);
            } else if (code == TRANSACTION_onProgress) {
                onProgress(packageName, value);
            } else {
                onFinished(packageName, value != 0);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPackageInstallCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String packageName, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(value);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStarted(String packageName) throws RemoteException {
                call(TRANSACTION_onStarted, packageName, 0);
            }

            @Override
            public void onProgress(String packageName, int progress) throws RemoteException {
                call(TRANSACTION_onProgress, packageName, progress);
            }

            @Override
            public void onFinished(String packageName, boolean succeeded) throws RemoteException {
                call(TRANSACTION_onFinished, packageName, succeeded ? 1 : 0);
            }
        }
    }
}
