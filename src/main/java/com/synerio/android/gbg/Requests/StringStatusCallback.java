package com.synerio.android.gbg.Requests;

/**
 * Adds separate success and user-not-present channels to the inherited failure and no-connectivity
 * calls.
 */
public interface StringStatusCallback extends RequestCallback {
    void onUserNotPresent(String message);

    void onSuccess(String message);

}
