package com.dralerio.droidplugin.client;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client of a copy's process as the core's router calls it (AIDL shape): binds, unbinds and
 * stops the copy's services, answers mime type queries, runs pending intents, hands results to
 * activities, and ends the process (r).
 */
public interface IDockerClient extends IInterface {

    /** The answer of the process to a mime type query. */
    int b(String mimeType) throws RemoteException;

    /** Binds the caller (remote) to the service named, for the connection token. */
    void a(IDockerClient remote, IBinder token, ComponentName name) throws RemoteException;

    /** Unbinds the caller's connection token. */
    void a(IDockerClient remote, IBinder token) throws RemoteException;

    /** Stops the service; whether it ran. */
    boolean a(ComponentName name, int flags) throws RemoteException;

    /** Ends the process. */
    void r() throws RemoteException;

    /** Runs a pending intent of this type for its token. */
    void a(int type, IBinder token, Bundle data) throws RemoteException;

    /** Hands a result to the activity with this token. */
    void a(IBinder token, int requestCode, int type, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IDockerClient {
        private static final String DESCRIPTOR = "com.dralerio.droidplugin.client.h";
        static final int TRANSACTION_mimeType = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_bind = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unbind = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_kill = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_pendingIntent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_result = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDockerClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDockerClient) {
                return (IDockerClient) iin;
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
            if (code < TRANSACTION_mimeType || code > TRANSACTION_result) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_mimeType: {
                    int result = b(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_bind: {
                    IDockerClient remote = asInterface(data.readStrongBinder());
                    IBinder token = data.readStrongBinder();
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    a(remote, token, name);
                    break;
                }
                case TRANSACTION_unbind: {
                    IDockerClient remote = asInterface(data.readStrongBinder());
                    a(remote, data.readStrongBinder());
                    break;
                }
                case TRANSACTION_stop: {
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    boolean result = a(name, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_kill:
                    r();
                    break;
                case TRANSACTION_pendingIntent: {
                    int type = data.readInt();
                    IBinder token = data.readStrongBinder();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    a(type, token, bundle);
                    break;
                }
                default: {
                    IBinder token = data.readStrongBinder();
                    int requestCode = data.readInt();
                    int type = data.readInt();
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    a(token, requestCode, type, intent);
                    break;
                }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDockerClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                data.writeInt(value != null ? 1 : 0);
                if (value != null) {
                    value.writeToParcel(data, 0);
                }
            }

            /** Sends the call and returns the reply's int (0 when the call returns nothing). */
            private int call(int code, Parcel data, boolean withResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return withResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int b(String mimeType) throws RemoteException {
                Parcel data = start();
                data.writeString(mimeType);
                return call(TRANSACTION_mimeType, data, true);
            }

            @Override
            public void a(IDockerClient remote, IBinder token, ComponentName name) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(remote != null ? remote.asBinder() : null);
                data.writeStrongBinder(token);
                writeParcelable(data, name);
                call(TRANSACTION_bind, data, false);
            }

            @Override
            public void a(IDockerClient remote, IBinder token) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(remote != null ? remote.asBinder() : null);
                data.writeStrongBinder(token);
                call(TRANSACTION_unbind, data, false);
            }

            @Override
            public boolean a(ComponentName name, int flags) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, name);
                data.writeInt(flags);
                return call(TRANSACTION_stop, data, true) != 0;
            }

            @Override
            public void r() throws RemoteException {
                call(TRANSACTION_kill, start(), false);
            }

            @Override
            public void a(int type, IBinder token, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(type);
                data.writeStrongBinder(token);
                writeParcelable(data, bundle);
                call(TRANSACTION_pendingIntent, data, false);
            }

            @Override
            public void a(IBinder token, int requestCode, int type, Intent intent) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(token);
                data.writeInt(requestCode);
                data.writeInt(type);
                writeParcelable(data, intent);
                call(TRANSACTION_result, data, false);
            }
        }
    }
}
