package com.dralerio.helper;

import android.net.Uri;

import com.dralerio.droidplugin.core.CoreProvider;

/**
 * Tables of the core's provider.
 */
public final class ProviderContract {

    /**
     * Verdicts of the package checkers: cache_key TEXT, relevance (1 = the package matched).
     */
    public static final class PlatformCache {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CoreProvider.CONTENT_URI, "platform_cache");
    }
}
