/*
 * Drives AppDataService the way a screen's save would, and checks what reaches the server and
 * which md5 is kept. saveAndUpload calls TimeFormatter.notifyDataChanged, takes the service intent
 * that call started from Robolectric's record, and runs that service's onCreate and
 * onStartCommand. The test goes through three saves of Tom's data. The first uses a wrong password
 * and leaves both the server and LAST_APP_DATA_MD5 as they were. The second succeeds: the server
 * gets the new class name, and the stored md5 covers PAXISDATA_JSON followed by PAXISGAMES_JSON.
 * The third changes nothing, and the service stops itself without sending.
 */
package com.synerio.android.gbg.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.PaxisApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import common.Prefs;
import common.TimeFormatter;

/** A data change starts AppDataService, which uploads the app data when its md5 changed and then stores the md5. */
public class AppDataJobTest extends AppTestCase {
    /**
     * GUID of the class that Tom's server account starts with as Room 4.
     */
    static final String ROOM_4 = "c0a80001-0000-4000-8000-000000000001";

    /**
     * Looks through the Classes in Tom's account data on the server; it returns null when no class
     * has that GUID.
     */
    static String serverClassName(String guid) {
        for (JsonElement c : serverAccount("tom@example.org").getAsJsonObject("data").getAsJsonArray("Classes"))
            if (c.getAsJsonObject().get("GUID").getAsString().equals(guid)) return c.getAsJsonObject().get("Name").getAsString();
        return null;
    }

    /** Saves the models as a screen does after an edit, and runs the service it starts. */
    static AppDataService saveAndUpload(MainActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        TimeFormatter.notifyDataChanged(activity);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppDataService.class.getName(), started.getComponent().getClassName());
        // startCommand runs onStartCommand on the test thread with flags 0 and start id 1. Work
        // the service starts may still be running when this returns, which is why callers wait on
        // isStoppedBySelf.
        return Robolectric.buildService(AppDataService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void changedDataIsUploadedOnceAndOnlySuccessStoresItsMd5() throws Exception {
        MainActivity activity = signIn("Tom");
        Application app = RuntimeEnvironment.getApplication();
        ClassModel room = PaxisApplication.dataModel.getClass(ROOM_4);

        // A refused login (stale password) stores no md5, so the same data goes up again later
        PaxisApplication.dataModel.getTeacher().setPassword("stale");
        room.setName("Room 4 upstairs");
        AppDataService refused = saveAndUpload(activity);
        waitUntil(() -> shadowOf(refused).isStoppedBySelf());
        assertEquals("", Prefs.getString(app, "LAST_APP_DATA_MD5", ""));
        assertEquals("Room 4", serverClassName(ROOM_4));

        PaxisApplication.dataModel.getTeacher().setPassword("teacher1");
        AppDataService upload = saveAndUpload(activity);
        waitUntil(() -> shadowOf(upload).isStoppedBySelf());
        assertEquals("Room 4 upstairs", serverClassName(ROOM_4));
        String md5 = Prefs.getString(app, "LAST_APP_DATA_MD5", "");
        assertEquals(TimeFormatter.md5(Prefs.getString(app, "PAXISDATA_JSON", "") + Prefs.getString(app, "PAXISGAMES_JSON", "")), md5);

        // Unchanged data: the service stops at once and sends nothing
        serverAccount("tom@example.org").addProperty("lastAppGUID", "before");
        AppDataService unchanged = saveAndUpload(activity);
        assertTrue(shadowOf(unchanged).isStoppedBySelf());
        waitUntil(() -> true);
        assertEquals("before", serverAccount("tom@example.org").get("lastAppGUID").getAsString());
        assertEquals(md5, Prefs.getString(app, "LAST_APP_DATA_MD5", ""));
    }
}
