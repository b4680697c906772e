package com.synerio.android.gbg.Requests;

/**
 * Standalone interface without onFailure or onNoConnectivity, so only an int count is ever reported.
 */
public interface IntCallback {
        void onCount(int count);
    }
