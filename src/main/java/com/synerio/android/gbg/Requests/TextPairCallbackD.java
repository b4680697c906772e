package com.synerio.android.gbg.Requests;

/**
 * Same shape as the other TextPairCallback types, but distinct and not interchangeable.
 */
public interface TextPairCallbackD extends RequestCallback {
    void onFirst(String message);
    void onSecond(String other);
}
