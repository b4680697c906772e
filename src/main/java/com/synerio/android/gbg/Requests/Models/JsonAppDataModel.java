/*
 * Pairs a PaxisDataModel and a PaxisGamesModel under the JSON keys PaxisData and PaxisGame.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;

public class JsonAppDataModel {
    public PaxisDataModel PaxisData;
    public PaxisGamesModel PaxisGame;
}
