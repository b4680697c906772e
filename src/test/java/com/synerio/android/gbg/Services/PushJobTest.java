package com.synerio.android.gbg.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import common.Prefs;
import server.Backend;
import server.StubServers;

/** J27: a received push updates the unread count, badge and conversations; an opened push is shown at the next start. */
public class PushJobTest extends AppTestCase {

    static String notesTitle(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notes).getTitle().toString();
    }

    /** A parent answers on the server: a new unread message in Tom's conversation. */
    static void parentReplies(String text) throws Exception {
        java.lang.reflect.Field db = Backend.class.getDeclaredField("db");
        db.setAccessible(true);
        for (JsonElement a : ((JsonObject) db.get(StubServers.backend())).getAsJsonArray("accounts"))
            if (a.getAsJsonObject().getAsJsonObject("teacher").get("email").getAsString().equals("tom@example.org"))
                a.getAsJsonObject().getAsJsonArray("conversations").get(0).getAsJsonObject().getAsJsonArray("messages").add(JsonParser.parseString(
                        "{'id':24,'parent':22,'guardian':{'name':'Maria Lopez','email':'maria.lopez@example.net'},'text':'" + text
                                + "','date':" + System.currentTimeMillis() + ",'urls':[],'read':false}"));
    }

    @Test
    public void receivedPushRefreshesCountBadgeAndNotesAndOpenedPushShowsAtNextStart() throws Exception {
        MainActivity activity = signIn("Tom");
        Application app = RuntimeEnvironment.getApplication();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.notes));
        waitUntil(() -> activity.findViewById(R.id.rvRecentActivity) != null);
        RecyclerView list = activity.findViewById(R.id.rvRecentActivity);
        waitUntil(() -> rowWithText(list, "Thank you, we are proud of her!") != null);

        parentReplies("She read us a story tonight.");
        OneSignal.receiveNotification(app, new OSNotification("Parent note", "Maria Lopez wrote", null, new JSONObject("{\"count\":2}")));
        waitUntil(() -> rowWithText(list, "She read us a story tonight.") != null);
        assertEquals(2, Prefs.getInt(app, "UNREAD_COUNT", 0));
        assertEquals(String.format(app.getString(R.string.notes_number), 2), notesTitle(activity));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));

        // A push without a count leaves the count alone
        OneSignal.receiveNotification(app, new OSNotification("Parent note", "", null, null));
        waitUntil(() -> true);
        assertEquals(2, Prefs.getInt(app, "UNREAD_COUNT", 0));

        // Opened pushes: one without a link is kept with an empty URL; the last one opened is shown at the next start
        OneSignal.openNotification(new OSNotification("Welcome", "Welcome to PAX Partners.", null, null));
        assertEquals("", PaxisApplication.pushModel.getUrl());
        OneSignal.openNotification(new OSNotification("New songs", "Three songs are ready.", "http://127.0.0.1:8765/web/tou.html", null));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        AlertDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null
                    && "Three songs are ready.".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())) dialog = (AlertDialog) d;
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> true);
        Intent opened = shadowOf(next).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(next).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8765/web/tou.html", opened.getDataString());
        assertNull(PaxisApplication.pushModel);
    }
}
