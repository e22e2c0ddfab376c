package com.dralerio.droidplugin;

/**
 * The folder name that a copy's files get inside a redirected storage path
 * (".../docker/..."); dropping it gives the device's own path.
 */
public final class StoragePaths {
    public static final String DOCKER_DIR = "docker";
}
