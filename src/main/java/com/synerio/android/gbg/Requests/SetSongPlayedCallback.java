package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Requests.Models.SetSongPlayedResponseModel;

/**
 * Delivers the parsed set-song-played response model, alongside the inherited failure and
 * no-connectivity calls.
 */
public interface SetSongPlayedCallback extends RequestCallback {
    void onSongPlayedSet(SetSongPlayedResponseModel response);
}
