/*
 * Delivers the parsed get-song response model, alongside the inherited failure and no-connectivity
 * calls.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Requests.Models.GetSongResponseModel;

public interface SongCallback extends RequestCallback {
        void onSongLoaded(GetSongResponseModel response);
    }
