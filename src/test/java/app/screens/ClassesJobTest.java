/*
 * Drives the class list of a signed-in teacher through the UI, then checks the app's models, its
 * transaction store and the stub server. openClasses opens the list from the drawer and waits for
 * it. serverClass reads the server's own copy of a class. The test taps a class, cancels one
 * swipe-delete and confirms another, then syncs, so the server side of the delete is checked only
 * after the queued transactions are pushed.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.TransactionsModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.TransactionStore;
import app.sync.SyncManager;

/** The class list, grouped by school, and deleting a class by a swipe. */
public class ClassesJobTest extends AppTestCase {

    /**
     * The wait returns only once the drawer navigation has inflated the list, so callers can count
     * its rows straight away.
     */
    static RecyclerView openClasses(MainActivity activity) {
        openDrawerItem(activity, R.id.classes);
        waitUntil(() -> activity.findViewById(R.id.classes_recycler_view) != null);
        return activity.findViewById(R.id.classes_recycler_view);
    }

    /**
     * Asks the server directly, bypassing the app, for the teacher's app data and scans its
     * Classes array for an exact name match. It returns null when nothing matches, which the test
     * reads as the class being gone. The credentials are pasted into the JSON body as they are, so
     * they must not hold quotes or backslashes.
     */
    static JsonObject serverClass(String teacher, String password, String name) {
        JsonElement data = JsonParser.parseString(api("v2/getappdata", "{\"email\":\"" + teacher + "\",\"password\":\"" + password + "\"}"));
        for (JsonElement c : data.getAsJsonObject().getAsJsonObject("JsonAppData").getAsJsonObject("PaxisData").getAsJsonArray("Classes"))
            if (c.getAsJsonObject().get("Name").getAsString().equals(name)) return c.getAsJsonObject();
        return null;
    }

    @Test
    public void listGroupsClassesBySchoolAndASwipeDeletesAClass() {
        MainActivity activity = signIn("Tom");
        RecyclerView list = openClasses(activity);
        // The three rows are one school header and two classes. After the delete below, two rows
        // remain: the header and the remaining class.
        assertEquals(3, list.getAdapter().getItemCount());
        View header = rowWithText(list, "Lincoln");
        // swipe reports false for a header row, so a school group can never be removed by a swipe.
        assertTrue(header != null && !swipe(list, header));

        // A tap opens the class.
        rowWithText(list, "Math 2").performClick();
        // Idling the main looper runs the fragment transaction started by the tap before the class
        // name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Math 2", ((TextView) activity.findViewById(R.id.className)).getText().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back rebuilds the screen, so the list is looked up again instead of reusing the
        // old, possibly detached view.
        list = activity.findViewById(R.id.classes_recycler_view);

        // A cancelled delete keeps the class.
        assertTrue(swipe(list, rowWithText(list, "Math 2")));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        list = activity.findViewById(R.id.classes_recycler_view);
        assertTrue(rowWithText(list, "Math 2") != null);
        // A cancelled delete must queue nothing for sync.
        assertFalse(TransactionStore.getCachedInstance().hasTransactions());

        // Delete Room 4: asked first, then its games and the class go, the server is told on the next sync.
        String guid = "c0a80001-0000-4000-8000-000000000001";
        int games = 0;
        // The class's games are counted before the delete so the number of queued transactions can
        // be checked against them.
        for (GameModel g : PaxisApplication.gamesModel.getGames()) if (g.getClassGUID().equals(guid)) games++;
        assertTrue(games > 0);
        assertTrue(swipe(list, rowWithText(list, "Room 4")));
        assertEquals(activity.getString(R.string.classesRemoveClass_Message, "Room 4"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(rowWithText(list, "Room 4"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, PaxisApplication.dataModel.getClasses().size());
        for (GameModel g : PaxisApplication.gamesModel.getGames()) assertFalse(g.getClassGUID().equals(guid));
        List<TransactionsModel.TransactionObject> objects = new ArrayList<>();
        for (TransactionsModel.TransactionModel t : TransactionStore.getCachedInstance().getSyncableTransactions()) objects.add(t.getObject());
        // The delete queues one transaction per removed game plus one for the class. With 3 games,
        // for example, 4 syncable transactions are expected.
        assertEquals(games + 1, objects.size());
        assertTrue(objects.contains(TransactionsModel.TransactionObject.Class));

        // Once the store is empty the server has taken the queued changes, so its data no longer
        // holds the class.
        SyncManager.getInstance().saveTransactions(null);
        waitUntil(() -> !TransactionStore.getCachedInstance().hasTransactions());
        assertNull(serverClass("tom@example.org", "teacher1", "Room 4"));
    }
}
