package com.dralerio.droidplugin.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder of a copy's process, handed to the core with the intents it starts (AIDL shape).
 */
public interface IDockerService extends IInterface {

    abstract class PluginClientStub extends Binder implements IDockerService {
        private static final String DESCRIPTOR = "com.dralerio.droidplugin.client.IDockerService";

        public PluginClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local client for a binder of this process; null for others and for null.
         */
        public static IDockerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDockerService ? (IDockerService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
