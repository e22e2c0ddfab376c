package com.dralerio.droidplugin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls into content providers.
 */
public final class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * ContentResolver.call on the provider of the uri; null when there is no such provider or
     * the call fails.
     */
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }
}
