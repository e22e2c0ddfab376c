package com.qihoo.cleandroid.sdk.i.processclear;

/**
 * Clear progress, called on the main thread. Memory is in KB.
 */
public interface ICallbackClear {
    void onStart();

    void onProgress(int current, int total, String pkgName, int freedMem);

    void onFinished(int freedMem);
}
