package com.synerio.android.gbg.Requests;

/**
 * Same shape as TextPairCallbackB to E, but the types cannot be used in place of each other.
 */
public interface TextPairCallback extends RequestCallback {
        void onFirst(String message);
        void onSecond(String other);
    }
