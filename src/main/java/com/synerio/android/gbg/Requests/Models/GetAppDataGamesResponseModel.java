/*
 * Gson target holding a status string and the list of games.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.GameModel;

import java.util.List;

public class GetAppDataGamesResponseModel {
    public String status;
    public List<GameModel> games;
}
