/*
 * Both calls carry plain message text; connectivity and other failures arrive through the
 * inherited RequestCallback methods.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reply to ApiRequests.setPermissionGranted: the server message goes to onSuccess when the grants
 * are set and to onError when the log-in is refused.
 */
public interface SetPermissionGrantedCallback extends RequestCallback {
    void onError(String message);
    void onSuccess(String message);
}
