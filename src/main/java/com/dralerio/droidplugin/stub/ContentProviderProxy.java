package com.dralerio.droidplugin.stub;

import android.content.ContentProviderClient;

import com.dralerio.droidplugin.PluginApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds this process's clients of the providers that it hands out, one per authority.
 */
public final class ContentProviderProxy {
    private static final ContentProviderProxy INSTANCE = new ContentProviderProxy();

    private final Map<String, ContentProviderClient> mClients = new HashMap<>();

    public static ContentProviderProxy getProxyInstance() {
        return INSTANCE;
    }

    /**
     * The client of the provider with this authority, acquired once and kept; null when no
     * provider has the authority.
     */
    public synchronized ContentProviderClient getContentProviderClient(String authority) {
        ContentProviderClient client = mClients.get(authority);
        if (client == null) {
            client = PluginApplication.getAppContext().getContentResolver().acquireContentProviderClient(authority);
            if (client != null) {
                mClients.put(authority, client);
            }
        }
        return client;
    }
}
