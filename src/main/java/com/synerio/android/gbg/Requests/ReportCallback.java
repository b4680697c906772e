/*
 * Callback type for a reply handed over unparsed, as an okhttp3 ResponseBody.
 */
package com.synerio.android.gbg.Requests;

import okhttp3.ResponseBody;

/**
 * Receives the raw ResponseBody. It has the same signature as RawResponseCallback but is a separate
 * type.
 */
public interface ReportCallback extends RequestCallback {
        void onRawResponse(ResponseBody response);
    }
