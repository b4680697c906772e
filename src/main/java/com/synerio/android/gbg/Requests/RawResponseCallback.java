/*
 * Hands over the unparsed ResponseBody, leaving reading and parsing to the implementer.
 */
package com.synerio.android.gbg.Requests;

import okhttp3.ResponseBody;

public interface RawResponseCallback extends RequestCallback {
    void onRawResponse(ResponseBody response);
}
