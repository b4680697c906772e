/*
 * Callback for the app-data load: one success call delivers four models together, and onError adds
 * a message channel beside the inherited failure and no-connectivity calls.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.StateModel;

public interface AppDataCallback extends RequestCallback {
        void onAppDataLoaded(PaxisDataModel paxisData, PaxisGamesModel paxisGames, StateModel state, ClassesVisionsModel classesVisions);
        void onError(String message);
    }
