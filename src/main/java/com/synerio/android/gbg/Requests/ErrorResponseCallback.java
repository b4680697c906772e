package com.synerio.android.gbg.Requests;

import http.Report;

/**
 * Receives the raw Report. It has the same signature as RawResponseCallback but is a separate
 * type.
 */
public interface ErrorResponseCallback extends RequestCallback {
        void onRawResponse(Report response);
    }
