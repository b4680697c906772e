package com.synerio.android.gbg.Requests;

/**
 * Base of most request callbacks, so every subtype must also implement failure and no-connectivity.
 */
public interface RequestCallback {
    void onFailure();
    void onNoConnectivity();
}
