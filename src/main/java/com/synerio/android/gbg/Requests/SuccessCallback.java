/*
 * Delivers a success message, alongside the inherited failure and no-connectivity calls.
 */
package com.synerio.android.gbg.Requests;

public interface SuccessCallback extends RequestCallback {
    void onSuccess(final String message);
}
