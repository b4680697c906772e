/*
 * Checks the sync rules against the test server's data. Edits made through TransactionStore are
 * queued in Prefs, saveTransactions sends them, and loadAppData leaves the shown data model in
 * place while the queue is non-empty. serverClass and queued read the server's copy of a class and
 * the count of persisted transactions. The test queues three edits, changes the server behind the
 * app's back, reloads, sends, and reloads again once the queue is empty.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.TransactionsModel;
import com.synerio.android.gbg.PaxisApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.TransactionStore;
import common.Prefs;

/** Local edits queue as transactions, saveTransactions sends and clears them, and app data reloads only when none are queued. */
public class SyncJobTest extends AppTestCase {
    /**
     * GUIDs of Tom's two classes on the server.
     */
    static final String ROOM_4 = "c0a80001-0000-4000-8000-000000000001", MATH_2 = "c0a80001-0000-4000-8000-000000000002";

    /**
     * Returns the server's own JSON object, so properties added to it change what the server later
     * sends; null when no class matches.
     */
    static JsonObject serverClass(String guid) {
        for (JsonElement c : serverAccount("tom@example.org").getAsJsonObject("data").getAsJsonArray("Classes"))
            if (c.getAsJsonObject().get("GUID").getAsString().equals(guid)) return c.getAsJsonObject();
        return null;
    }

    static int queued() {
        // Counts from the stored preference rather than the store object, so it reflects what has
        // been persisted.
        return new Gson().fromJson(Prefs.getString(RuntimeEnvironment.getApplication(), "PAXISTRANSACTIONS_JSON", ""), TransactionsModel.class).getTransactionsCount();
    }

    @Test
    public void queuedEditsAreSentAndClearedAndHoldBackTheReload() throws Exception {
        signIn("Tom");
        SyncManager sync = SyncManager.getInstance();
        TransactionStore store = TransactionStore.getCachedInstance();

        // Local edits: a class renamed, a song played, a favourite prize
        ClassModel room = new ClassModel(PaxisApplication.dataModel.getClass(ROOM_4));
        room.setName("Room 4 upstairs");
        PaxisApplication.dataModel.updateOrAddClass(room);
        store.updateClass(room);
        store.addSongPlayed(1);
        store.updateFavoriteList(Collections.singletonList("2"));
        assertEquals(3, queued());

        // Meanwhile on the server: Math 2 renamed on another device, a new prize, Theo granted
        serverClass(MATH_2).addProperty("Name", "Math 2 (web)");
        serverDb().getAsJsonArray("prizes").add(JsonParser.parseString("{'PrizeID':'9','Name':'Extra recess','Tags':'1','Directions':'Five more minutes outside.','Approved':1,'email':''}"));
        JsonObject partner = serverAccount("partner@example.org");
        partner.getAsJsonArray("granted").add("theo@example.org");
        // An empty notgranted list, so none are listed as not granted after the reload.
        partner.add("notgranted", new JsonArray());

        // The resume reload: prizes and teachers come in, app data waits for the queue
        PaxisDataModel shown = PaxisApplication.dataModel;
        // With edits queued, loadAppData keeps the same model object with Math 2 unrenamed, while
        // prizes and teachers still load.
        sync.loadAppData(null);
        sync.loadPrizesAndTeachers();
        waitUntil(() -> PaxisApplication.prizesModel.getPrizesFrmomSite().stream().anyMatch(p -> p.getName().equals("Extra recess")) && PaxisApplication.partnerModel.getGranted("").size() == 3);
        assertEquals(0, PaxisApplication.partnerModel.getNotGranted("").size());
        assertSame(shown, PaxisApplication.dataModel);
        assertEquals("Math 2", PaxisApplication.dataModel.getClass(MATH_2).getName());

        // Sent: the server has the edits; an edit made while the request ran stays queued
        sync.saveTransactions(null);
        store.updateBlackList(Collections.singletonList("1"));
        waitUntil(() -> queued() == 1);
        assertEquals(TransactionsModel.TransactionObject.PrizesBlackList, store.getSyncableTransactions().get(0).getObject());
        assertEquals("Room 4 upstairs", serverClass(ROOM_4).get("Name").getAsString());
        // The favourites list reaches the server as a JSON array of strings.
        assertEquals("[\"2\"]", serverAccount("tom@example.org").getAsJsonObject("data").get("PrizesFavoriteList").toString());
        for (JsonElement song : serverDb().getAsJsonArray("songs"))
            if (song.getAsJsonObject().get("id").getAsInt() == 1) assertEquals(1, song.getAsJsonObject().get("played").getAsInt());

        // One-element arrays let the anonymous callback set flags that the waits can read.
        final boolean[] saved = {false}, loaded = {false};
        SyncManager.SyncCallback callback = new SyncManager.SyncCallback() {
            public void onAppDataLoaded() { loaded[0] = true; }
            public void onTransactionsSaved() { saved[0] = true; }
        };
        // Sending the blacklist empties the queue, so the next load replaces the model: Math 2's
        // server name arrives, Room 4 keeps the sent rename, and the blacklist is the one sent.
        sync.saveTransactions(callback);
        waitUntil(() -> saved[0] && queued() == 0);
        sync.loadAppData(callback);
        waitUntil(() -> loaded[0]);
        assertEquals("Math 2 (web)", PaxisApplication.dataModel.getClass(MATH_2).getName());
        assertEquals("Room 4 upstairs", PaxisApplication.dataModel.getClass(ROOM_4).getName());
        assertEquals(Arrays.asList("1"), PaxisApplication.dataModel.getPrizesBlackList());
    }
}
