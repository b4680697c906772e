package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Requests.Models.GetSongsResponseModel;

/**
 * Delivers the songs response model, alongside the inherited failure and no-connectivity calls.
 */
public interface SongsCallback extends RequestCallback {
        void onSongsLoaded(GetSongsResponseModel response);
    }
