package com.synerio.android.gbg.Requests;

/**
 * Reports a version name, on top of the inherited failure and completion calls.
 */
public interface UpdateCallback extends RequestCallback {
    void onUpdate(final String versionName);
}
