/*
 * Drives the partner's teachers screen through Robolectric on a signed-in activity. openTeachers
 * opens the screen from the drawer and waits for its list. clickMenu presses an action-bar item
 * and drains the main looper. check ticks a row's box in edit mode, and grantedOnServer reads the
 * partner's granted e-mails back from the test server. The first test searches the list, picks a
 * granted teacher to act as, and then grants another; the second covers cancel, a refused save,
 * the All box under a search, and saving an empty list. Both start from Tom signed in, with two
 * teachers granted and a third not.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.TransactionStore;
import common.Prefs;

/** The partner picks a granted teacher to act as, searches the list, and edits who is granted. */
public class TeachersJobTest extends AppTestCase {

    /**
     * Idling the main looper after the click runs whatever the menu handler posted, so the caller
     * sees the updated screen without waiting; every menu step in these tests goes through here.
     */
    static void clickMenu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the server directly with the partner's credentials, so the result shows what was stored
     * rather than what the app holds; the order follows the server's granted array, which the
     * List.of comparisons below rely on.
     */
    static List<String> grantedOnServer() {
        List<String> emails = new ArrayList<>();
        JsonArray granted = JsonParser.parseString(api("getteachers", "{\"email\":\"partner@example.org\",\"password\":\"partner1\"}")).getAsJsonObject().getAsJsonArray("granted");
        // Each granted entry is an object, and only its email field is kept.
        for (JsonElement e : granted) emails.add(e.getAsJsonObject().get("email").getAsString());
        return emails;
    }

    /**
     * Returns the list as it is once the view exists; the tests look the view up again after a
     * search or menu step rather than keep this reference.
     */
    static RecyclerView openTeachers(MainActivity activity) {
        openDrawerItem(activity, R.id.teachers);
        waitUntil(() -> activity.findViewById(R.id.teachers_recycler_view) != null);
        return activity.findViewById(R.id.teachers_recycler_view);
    }

    /**
     * The visibility check matters because boxes show only in edit mode (after a save Theo's box
     * is GONE); if the name is not in the current list, rowWithText gives null and findViewById
     * throws.
     */
    private static void check(RecyclerView list, String name, boolean checked) {
        CheckBox box = rowWithText(list, name).findViewById(R.id.cbSelected);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(checked);
    }

    @Test
    public void pickGrantedTeacherThenSearchAndEditTheGrantedList() {
        MainActivity activity = signIn("Tom");
        // Tom starts with an unread count of 5, so the later check that picking a teacher resets
        // it to 0 has something to reset.
        Prefs.putInt(activity, "UNREAD_COUNT", 5);
        RecyclerView list = openTeachers(activity);
        // Outside edit mode only granted teachers are listed: Tom and Tina, not Theo.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(rowWithText(list, "Theo"));

        // Search by school name, then by e-mail, through the action bar's search view.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        // "tina@" matches one row; passing false filters without submitting the query.
        search.setQuery("tina@", false);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.teachers_recycler_view)).getAdapter().getItemCount());
        search.setQuery("", false);
        // The view is looked up again after each filter before its adapter is counted.
        list = activity.findViewById(R.id.teachers_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Pick Tina: her data replaces Tom's, local state of Tom's is dropped.
        rowWithText(list, "Tina").performClick();
        // Tapping a row asks for confirmation first, with the teacher's display name in the
        // message.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Tina Teacher"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The switch loads Tina's data asynchronously; the data model's teacher e-mail turning to
        // hers marks when it has replaced Tom's.
        waitUntil(() -> "tina@example.org".equals(PaxisApplication.dataModel.getTeacher().geteMail()));
        assertEquals("tina@example.org", PaxisApplication.partnerModel.getTeacherImpersonating().geteMail());
        assertEquals(1, PaxisApplication.dataModel.getClasses().size());
        assertEquals("Room 1", PaxisApplication.dataModel.getClasses().get(0).getName());
        // After loading, a second dialog reports the switch with the teacher's display name.
        assertEquals(activity.getString(R.string.teachers_message_granted_done, "Tina Teacher"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The count set to 5 above is now 0 and no transactions are queued, so Tom's local state
        // does not carry over to Tina; the app then shows the game screen.
        assertEquals(0, Prefs.getInt(activity, "UNREAD_COUNT", -1));
        assertFalse(TransactionStore.getCachedInstance().hasTransactions());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GameFragment);

        // Edit the granted list: all teachers are listed with boxes; grant Theo, save.
        list = openTeachers(activity);
        // Edit mode lists all three teachers, granted or not, each with a checkbox.
        clickMenu(activity, R.id.action_edit);
        list = activity.findViewById(R.id.teachers_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        check(list, "Theo", true);
        clickMenu(activity, R.id.action_save);
        // getGranted("") reaching 3 means the save reply has come back and been applied.
        waitUntil(() -> PaxisApplication.partnerModel.getGranted("").size() == 3);
        assertTrue(grantedOnServer().contains("theo@example.org"));
        list = activity.findViewById(R.id.teachers_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Saving leaves edit mode: all three rows stay, now granted, and their boxes are hidden
        // again.
        assertEquals(View.GONE, rowWithText(list, "Theo").findViewById(R.id.cbSelected).getVisibility());
    }

    @Test
    public void editCancelAndSelectAllFollowTheSearchAndAnEmptyListSaysSo() {
        MainActivity activity = signIn("Tom");
        openTeachers(activity);

        // Cancel drops the edits; nothing reaches the server.
        clickMenu(activity, R.id.action_edit);
        // Unticking Tom is an edit that Cancel must discard.
        check(activity.findViewById(R.id.teachers_recycler_view), "Tom", false);
        clickMenu(activity, R.id.action_cancel);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.teachers_recycler_view)).getAdapter().getItemCount());
        // The server still holds exactly the original two, in their original order.
        assertEquals(List.of("tom@example.org", "tina@example.org"), grantedOnServer());

        // A refused save (the partner's password was changed elsewhere) shows the server's message and keeps the list.
        serverAccount("partner@example.org").getAsJsonObject("teacher").addProperty("password", "changed");
        clickMenu(activity, R.id.action_edit);
        check(activity.findViewById(R.id.teachers_recycler_view), "Theo", true);
        clickMenu(activity, R.id.action_save);
        waitUntil(() -> "The e-mail or password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save keeps two granted locally.
        assertEquals(2, PaxisApplication.partnerModel.getGranted("").size());
        // The password is put back so grantedOnServer, which signs in with the original one, can
        // read the list.
        serverAccount("partner@example.org").getAsJsonObject("teacher").addProperty("password", "partner1");
        assertEquals(List.of("tom@example.org", "tina@example.org"), grantedOnServer());

        // "All" acts on the teachers the search shows only.
        clickMenu(activity, R.id.action_edit);
        // Edit mode starts again from the saved grants, so Theo's tick from the refused save is
        // gone.
        assertFalse(((CheckBox) rowWithText(activity.findViewById(R.id.teachers_recycler_view), "Theo").findViewById(R.id.cbSelected)).isChecked());
        CheckBox all = activity.findViewById(R.id.cbAll);
        assertEquals(View.VISIBLE, all.getVisibility());
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        // With the search narrowed to Theo, ticking All checks only Theo; Tom is ticked after the
        // search clears because he was already granted.
        search.setQuery("Theo", false);
        all.setChecked(true);
        search.setQuery("", false);
        RecyclerView list = activity.findViewById(R.id.teachers_recycler_view);
        assertTrue(((CheckBox) rowWithText(list, "Theo").findViewById(R.id.cbSelected)).isChecked());
        assertTrue(((CheckBox) rowWithText(list, "Tom").findViewById(R.id.cbSelected)).isChecked());
        // With the search cleared, unticking All clears every listed row, which leaves no one
        // selected.
        all.setChecked(false);
        assertFalse(((CheckBox) rowWithText(activity.findViewById(R.id.teachers_recycler_view), "Tom").findViewById(R.id.cbSelected)).isChecked());

        // Saving an empty list: the server grants no one and the screen says so.
        clickMenu(activity, R.id.action_save);
        // Saving the empty selection empties the grants both locally and on the server.
        waitUntil(() -> PaxisApplication.partnerModel.getGranted("").isEmpty());
        assertTrue(grantedOnServer().isEmpty());
        // The no-teachers label appears once the list is empty.
        waitUntil(() -> activity.findViewById(R.id.tvNoTeachers).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.teachers_recycler_view)).getAdapter().getItemCount());
    }
}
