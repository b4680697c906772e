/*
 * Upload body for the app data: the credentials, the app GUID, and the PaxisDataModel and
 * PaxisGamesModel written under the keys paxisData and paxisGames.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;

public class SaveAppDataRequestModel {
    private String email;
    private String password;
    private String appGuid;
    private PaxisDataModel paxisData;
    private PaxisGamesModel paxisGames;

    /**
     * Both models are kept by reference, so Gson writes whatever state they hold when the body is
     * serialized.
     */
    public SaveAppDataRequestModel(final String email, final String password, final String appGuid, final PaxisDataModel paxisData, final PaxisGamesModel paxisGames) {
        this.email = email;
        this.password = password;
        this.appGuid = appGuid;
        this.paxisData = paxisData;
        this.paxisGames = paxisGames;
    }
}
