package com.synerio.android.gbg.Requests;

/**
 * Delivers a message result, alongside the inherited failure and no-connectivity calls.
 */
public interface MessageResultCallback extends RequestCallback {
    void onMessageResult(String message);
}
