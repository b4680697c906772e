/*
 * Both calls carry plain message text; connectivity and other failures arrive through the
 * inherited RequestCallback methods.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reply to ApiRequests.submitPrize: the server message goes to onSuccess when the prize is sent and
 * to onError when the log-in or the validation fails.
 */
public interface SubmitPrizeCallback extends RequestCallback {
    void onError(String message);
    void onSuccess(String message);
}
