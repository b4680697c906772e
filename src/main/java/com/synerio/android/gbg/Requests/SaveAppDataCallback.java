/*
 * Both calls carry plain message text; other failures arrive through the inherited RequestCallback
 * methods.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reply to ApiRequests.saveAppData: the server message goes to onSuccess when the data is saved and
 * to onError when the log-in is refused.
 */
public interface SaveAppDataCallback extends RequestCallback {
        void onError(String message);
        void onSuccess(String message);
    }
