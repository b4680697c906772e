package com.synerio.android.gbg.Requests;

/**
 * Same shape as TextPairCallback, but a distinct type that cannot stand in for it.
 */
public interface TextPairCallbackB extends RequestCallback {
        void onFirst(String message);
        void onSecond(String other);
    }
