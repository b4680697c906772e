package com.synerio.android.gbg.Requests;

/**
 * Adds separate message and status channels to the inherited failure and completion calls.
 */
public interface StringStatusCallback extends RequestCallback {
    void onMessage(String message);

    void onStatus(String status);

}
