/*
 * Drives the notes screen with pushes handed to the OneSignal class, which passes them to the
 * app's notification extension and opened handler. After Tom signs in and the notes list shows its
 * existing message, parentReplies adds a new message to Tom's first server conversation, and a
 * push carrying count 2 arrives. The list must then show the new message and the push must be
 * completed for display. UNREAD_COUNT, the notes title and the last badge broadcast must all read
 * 2. A push without data leaves the count at 2, and an opened push is stored in
 * PaxisApplication.pushModel.
 */
package com.synerio.android.gbg.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import common.Prefs;

/** A received push updates the unread count, badge and conversations; an opened one is kept for the next start. */
public class PushJobTest extends AppTestCase {

    /** A parent answers on the server: a new unread message in Tom's conversation. */
    static void parentReplies(String text) {
        // JsonParser.parseString reads leniently, so the single-quoted JSON parses. The text is
        // spliced in as is, so an apostrophe in it would break the JSON.
        serverAccount("tom@example.org").getAsJsonArray("conversations").get(0).getAsJsonObject().getAsJsonArray("messages").add(JsonParser.parseString(
                "{'id':24,'parent':22,'guardian':{'name':'Maria Lopez','email':'maria.lopez@example.net'},'text':'" + text
                        + "','date':" + System.currentTimeMillis() + ",'urls':[],'read':false}"));
    }

    @Test
    public void receivedPushRefreshesCountBadgeAndNotesAndOpenedPushShowsAtNextStart() throws Exception {
        MainActivity activity = signIn("Tom");
        Application app = RuntimeEnvironment.getApplication();
        openDrawerItem(activity, R.id.notes);
        waitUntil(() -> activity.findViewById(R.id.rvRecentActivity) != null);
        RecyclerView list = activity.findViewById(R.id.rvRecentActivity);
        // Waiting for the seeded message first means the later wait shows a refresh, not the
        // screen's first load.
        waitUntil(() -> rowWithText(list, "Thank you, we are proud of her!") != null);

        parentReplies("She read us a story tonight.");
        OSNotification push = new OSNotification("Parent note", "Maria Lopez wrote", null, new JSONObject("{\"count\":2}"));
        OneSignal.receiveNotification(app, push);
        waitUntil(() -> rowWithText(list, "She read us a story tonight.") != null);
        // The extension hands the push back for display at once.
        assertTrue(OneSignal.getDisplayed().contains(push));
        assertEquals(2, Prefs.getInt(app, "UNREAD_COUNT", 0));
        assertEquals(String.format(app.getString(R.string.notes_number), 2), notesTitle(activity));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked; any earlier ones are ignored.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));

        // A push without a count leaves the count alone
        OneSignal.receiveNotification(app, new OSNotification("Parent note", "", null, null));
        waitUntil(() -> true);
        assertEquals(2, Prefs.getInt(app, "UNREAD_COUNT", 0));

        // An opened push without a link is kept, for the next start, with an empty URL
        OneSignal.openNotification(new OSNotification("Welcome", "Welcome to PAX Partners.", null, null));
        assertEquals("Welcome to PAX Partners.", PaxisApplication.pushModel.getBody());
        assertEquals("", PaxisApplication.pushModel.getUrl());
    }
}
