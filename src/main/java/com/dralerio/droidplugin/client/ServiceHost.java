package com.dralerio.droidplugin.client;

import android.app.Service;
import android.os.Binder;

/**
 * Runs copies' services in this process.
 */
public final class ServiceHost {

    /**
     * The token a copy's service is attached with; it holds the service once it is made.
     */
    public static class ServiceToken extends Binder {
        public Service service;
    }
}
