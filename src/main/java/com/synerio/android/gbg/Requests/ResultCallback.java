package com.synerio.android.gbg.Requests;

/**
 * Delivers a result message, alongside the inherited failure and no-connectivity calls.
 */
public interface ResultCallback extends RequestCallback {
        void onResult(String message);
    }
