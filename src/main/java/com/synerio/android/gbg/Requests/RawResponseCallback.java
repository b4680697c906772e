package com.synerio.android.gbg.Requests;

import http.Report;

/**
 * Same signature as ResponseCallback, but a separate type, so implementations cannot be swapped.
 */
public interface RawResponseCallback extends RequestCallback {
    void onRawResponse(Report response);
}
