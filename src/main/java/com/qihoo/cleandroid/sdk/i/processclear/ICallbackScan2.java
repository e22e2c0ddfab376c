package com.qihoo.cleandroid.sdk.i.processclear;

/**
 * Scan progress, called on the main thread. Sizes are in bytes.
 */
public interface ICallbackScan2 {
    void onStart();

    void onProgressUpdate(int current, int total);

    /**
     * size is the memory found so far, total the part of it that is selected for clearing.
     */
    void onFoundJunk(long size, long total, AppPackageInfo pkginfo);

    /**
     * result is 0 for a full scan, 1 for a cancelled one.
     */
    void onFinished(int result);
}
