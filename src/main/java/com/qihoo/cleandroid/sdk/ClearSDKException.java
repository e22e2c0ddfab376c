package com.qihoo.cleandroid.sdk;

public class ClearSDKException extends Exception {

    public ClearSDKException(String message) {
        super(message);
    }
}
