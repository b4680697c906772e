/*
 * Holds app-wide state in static fields, filled once at process start. onCreate first stores the
 * instance and runs data migrations. It then starts analytics, the app GUID, the transaction
 * store, sync and the socket client, and loads each stored model, putting an empty one in its
 * place where nothing is stored. Last it sets up OneSignal push, Zendesk Support and Cloudinary
 * media. The static models are null until loadModels has run, so code reading them must run after
 * onCreate.
 */
package com.synerio.android.gbg;

import android.app.Application;

import com.cloudinary.android.MediaManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.Migrations.MigrationsUtil;
import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.PaxisPartnerModel;
import com.synerio.android.gbg.Models.PaxisPrizesModel;
import com.synerio.android.gbg.Models.PushModel;
import com.synerio.android.gbg.Models.StateModel;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.Analytics;
import app.AppGuid;
import app.EventBus;
import app.SocketClient;
import app.TransactionStore;
import app.sync.SyncManager;
import common.TimeFormatter;
import zendesk.core.Zendesk;
import zendesk.support.Support;

/**
 * Holds the app-wide models. onCreate migrates old data, starts the app's services and SDKs and
 * loads every model from storage, with a new empty one where nothing is stored.
 */
public class PaxisApplication extends Application
{
    /**
     * Set first thing in onCreate so getInstance works for everything started afterwards, such as
     * PaxisPrizesModel.getTagsStrings reading resource strings.
     */
    private static PaxisApplication instance;

    public static PaxisDataModel dataModel;
    public static PaxisPartnerModel partnerModel;
    public static PaxisGamesModel gamesModel;
    /**
     * Loaded separately from gamesModel. It is never null after loadModels: an empty list when
     * nothing is stored.
     */
    public static List<GameModel> games;
    public static StateModel stateModel;
    public static ClassesVisionsModel classesVisionsModel;
    public static PaxisPrizesModel prizesModel;
    /**
     * Null until the user opens a push notification; it then holds that notification's title, body
     * and launch URL.
     */
    public static PushModel pushModel;
    // The e-mail of the teacher whose data is shown; empty for the teacher's own data.
    public static String shownTeacherEmail = "";

    public static boolean initFlag;
    public static boolean dataChanged;
    public static boolean gamesChanged;

    public static PaxisApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        // Runs before loadModels, so stored data is migrated before any model is read.
        MigrationsUtil.doMigrations(this);

        Analytics.initialize(FirebaseAnalytics.getInstance(this));
        AppGuid.initialize(this);
        TransactionStore.getInstance(this);
        SyncManager.init(this);
        SocketClient.init(getString(R.string.socket_url), true, EventBus.getInstance());

        // After this, every model field except pushModel is non-null.
        loadModels();

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        OneSignal.setNotificationOpenedHandler(result ->
        {
            OSNotification notification = result.getNotification();
            String url = notification.getLaunchURL();
            // A notification without a launch URL gives "" rather than null, so readers of
            // pushModel can use the URL without a null check. Each opened notification replaces
            // the previous pushModel.
            pushModel = new PushModel(notification.getTitle(), notification.getBody(), url != null ? url : "");
        });

        Zendesk.INSTANCE.init(this, getString(R.string.zendesk_url), getString(R.string.zendesk_app_id), getString(R.string.zendesk_oauth_client_id));
        // Support is set up from the Zendesk instance, so this must come after
        // Zendesk.INSTANCE.init.
        Support.INSTANCE.init(Zendesk.INSTANCE);

        Map<String, String> config = new HashMap<>();
        config.put("cloud_name", getString(R.string.cloudinary_cloud_name));
        config.put("upload_prefix", getString(R.string.cloudinary_upload_prefix));
        // Cloudinary takes its account settings as a map with the keys cloud_name and
        // upload_prefix, both read from resources.
        MediaManager.init(this, config);
    }

    private void loadModels()
    {
        // A null from a load means no stored model, and a new empty one takes its place. Example:
        // on a first start, stateModel gets StateModel's August 1 default.
        dataModel = TimeFormatter.loadDataModel(this);
        if (dataModel == null)
            dataModel = new PaxisDataModel();

        partnerModel = TimeFormatter.loadPartnerModel(this);
        if (partnerModel == null)
            partnerModel = new PaxisPartnerModel();

        gamesModel = TimeFormatter.loadGamesModel(this);
        if (gamesModel == null)
            gamesModel = new PaxisGamesModel();

        PaxisGamesModel gameList = TimeFormatter.loadGameList(this);
        // Unlike the other models, only the games list of the loaded PaxisGamesModel is kept.
        games = gameList != null ? gameList.getGames() : new ArrayList<>();

        stateModel = TimeFormatter.loadStateModel(this);
        if (stateModel == null)
            stateModel = new StateModel();

        classesVisionsModel = TimeFormatter.loadClassesVisionsModel(this);
        if (classesVisionsModel == null)
            classesVisionsModel = new ClassesVisionsModel();

        prizesModel = TimeFormatter.loadPrizesModel(this);
        if (prizesModel == null)
            prizesModel = new PaxisPrizesModel();
    }
}
