package com.synerio.android.gbg.Requests;

/**
 * Standalone interface without onFailure or onNoConnectivity, so only an int code is ever reported.
 */
public interface IntCallback {
        void onCode(int code);
    }
