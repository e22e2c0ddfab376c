package com.dralerio.droidplugin.client;

import com.dralerio.droidplugin.PluginApplication;

/**
 * The packages whose providers a copy reaches unwrapped: the host's own.
 */
public final class ProviderHookExclusions {
    private static final ProviderHookExclusions INSTANCE = new ProviderHookExclusions();

    public static ProviderHookExclusions getInstance() {
        return INSTANCE;
    }

    public boolean isExcluded(String packageName) {
        return PluginApplication.getAppContext().getPackageName().equals(packageName);
    }
}
