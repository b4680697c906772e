package com.synerio.android.gbg.Requests;

import http.Report;

/**
 * Hands over the unparsed Report. It has the same signature as RawResponseCallback but is a
 * separate type.
 */
public interface ResponseCallback extends RequestCallback {
    void onRawResponse(Report response);
}
