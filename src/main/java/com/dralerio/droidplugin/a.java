package com.dralerio.droidplugin;

/**
 * h: the folder name that a copy's files get inside a redirected storage path
 * (".../docker/..."); dropping it gives the device's own path.
 */
public final class a {
    public static final String h = "docker";
}
