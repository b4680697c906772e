/*
 * Both calls carry plain message text; connectivity and other failures arrive through the
 * inherited RequestCallback methods.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reply to ApiRequests.saveTransactions: the server message goes to onSuccess when the transactions
 * are saved and to onError when the log-in is refused.
 */
public interface SaveTransactionsCallback extends RequestCallback {
    void onError(String message);
    void onSuccess(String message);
}
