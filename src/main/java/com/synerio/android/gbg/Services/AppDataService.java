/*
 * Handles a save-app-data start intent by parsing two JSON extras into models, hashing their raw
 * strings together, and uploading them with the app GUID through ApiRequests when that hash
 * differs from the stored one. Every upload outcome and the skip path end in stopSelf, so each
 * start runs one check and at most one request.
 */
package com.synerio.android.gbg.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.SaveAppDataCallback;

import common.Prefs;
import common.TimeFormatter;

public class AppDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with any other action does no work here.
        if ("ACTION_SAVE_APP_DATA".equals(intent.getAction())) {
            PaxisDataModel paxisDataModel = new Gson()
                    .fromJson(intent.getStringExtra("EXTRA_PAXIS_DATA"), PaxisDataModel.class);
            PaxisGamesModel paxisGamesModel = new Gson()
                    .fromJson(intent.getStringExtra("EXTRA_PAXIS_GAMES"), PaxisGamesModel.class);
            String appGuid = intent.getStringExtra("EXTRA_APP_GUID");
            // The hash is taken over the raw extra strings, not the parsed models, so any textual
            // change in either JSON, even one that parses to equal models, counts as new data.
            String md5 = TimeFormatter.md5(intent.getStringExtra("EXTRA_PAXIS_DATA") + intent.getStringExtra("EXTRA_PAXIS_GAMES"));
            saveAppData(paxisDataModel, paxisGamesModel, appGuid, md5);
        }
        // If the process is killed, the system does not recreate the service, so an unfinished
        // upload waits for the next explicit start.
        return START_NOT_STICKY;
    }

    private  void saveAppData(final PaxisDataModel model, PaxisGamesModel gamesModel, String appGuid, final  String md5){
        //Last data not yet updated to the server
        if (!Prefs.getString(this, "LAST_APP_DATA_MD5", "").equals(md5)) {
            // The login credentials come from the teacher inside the parsed data model, so the
            // data extra must yield a model with a teacher.
            ApiRequests.saveAppData(this, model.getTeacher().geteMail(), model.getTeacher().getPassword(), appGuid, model, gamesModel, new SaveAppDataCallback() {
                @Override
                public void onError(String message) {
                    stopSelf();
                }

                @Override
                public void onSuccess(String message) {
                    // Only this outcome records the hash; after onError, onNoConnectivity or onFailure
                    // the same data is uploaded again on the next start.
                    Prefs.putString(AppDataService.this, "LAST_APP_DATA_MD5", md5);
                    stopSelf();
                }

                @Override
                public void onNoConnectivity() {
                    stopSelf();
                }

                @Override
                public void onFailure() {
                    stopSelf();
                }
            });
        }else{
            // The hash matches the last successful upload, so no request is sent.
            stopSelf();
        }
    }
}
