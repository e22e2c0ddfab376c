package com.dralerio.helper;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Class loaders for the apks of copies.
 */
public final class ApkClassLoaders {

    /**
     * The parent of an apk's class loader: the given one, or for null the boot class loader, so
     * that the apk's classes never resolve to the host's.
     */
    public static ClassLoader parentOrBoot(ClassLoader parent) {
        return parent != null ? parent : ClassLoader.getSystemClassLoader().getParent();
    }

    /**
     * The class loader of the apk at apkPath, its dex optimized into optimizedDirectory and its
     * native libraries looked up in libraryPath (both made when missing). The host's own apk
     * (hostCodePath) is already loaded: its loader is returned.
     */
    public static ClassLoader create(String hostCodePath, String apkPath, String optimizedDirectory,
                                String libraryPath, ClassLoader parent) {
        if (apkPath.equals(hostCodePath)) {
            return ApkClassLoaders.class.getClassLoader();
        }
        new File(optimizedDirectory).mkdirs();
        new File(libraryPath).mkdirs();
        return new DexClassLoader(apkPath, optimizedDirectory, libraryPath, parent);
    }
}
