package com.synerio.android.gbg.Requests;

import okhttp3.ResponseBody;

/**
 * Hands over the unparsed ResponseBody. It has the same signature as RawResponseCallback but is a
 * separate type.
 */
public interface ResponseCallback extends RequestCallback {
    void onRawResponse(ResponseBody response);
}
