/*
 * Callback delivering the loaded game list, with onError for a message beside the inherited calls.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.GameModel;

import java.util.List;

public interface GamesCallback extends RequestCallback {
    void onGamesLoaded(final List<GameModel> games);
    void onError(final String message);
}
