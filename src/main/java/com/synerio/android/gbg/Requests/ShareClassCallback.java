package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Requests.Models.ShareClassResponseModel;

/**
 * Delivers the parsed share-class response model, alongside the inherited failure and no-connectivity
 * calls.
 */
public interface ShareClassCallback extends RequestCallback {
    void onClassShared(ShareClassResponseModel response);
}
