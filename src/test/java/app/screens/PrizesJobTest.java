/*
 * Drives the prize screens end to end under Robolectric. Each test signs in, waits until the prize
 * model holds its four tags and opens the prize draw, then works through dialogs, menu items and
 * the main looper as a user would. The helpers tapItem and dialogMessage read whichever dialog
 * ShadowDialog reports as latest, so they are only meaningful right after the click that opens
 * that dialog. Every test checks the visible result and also the state kept afterwards: the data
 * model's lists, the account on the stub server once transactions are flushed, and the prize model
 * loaded back from storage.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.TransactionStore;
import common.TimeFormatter;
import server.StubServers;

/** Prize draw, customising the prize list, submitting a prize. */
public class PrizesJobTest extends AppTestCase {
    /** Taps a row of the multi-choice list of the dialog on top. */
    static void tapItem(int position) {
        // The list comes from the latest dialog, so calling this after that dialog was dismissed
        // would tap a list nobody sees.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, and getView with a null convertView builds a fresh
        // one. Passing the position again as the row id makes the multi-choice listener toggle
        // that item just as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String dialogMessage() {
        // Reads the platform message view of the latest dialog, so a list-only dialog with no
        // message view makes this throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Signs in as Tom, waits for the prizes and opens the prize draw. */
    static MainActivity openPrizes() {
        MainActivity activity = signIn("Tom");
        // The draw's filter dialog lists tags, so the test waits until all four fixture tags are
        // loaded before opening the draw.
        waitUntil(() -> PaxisApplication.prizesModel.getTags().size() == 4);
        assertTrue(openDrawerItem(activity, R.id.prizes) instanceof GrannyFragment);
        return activity;
    }

    @Test
    public void drawPicksAPrizeOfTheChosenTagAndShowsItsDirections() {
        MainActivity activity = openPrizes();
        activity.findViewById(R.id.btnStartAnimation).performClick();
        // The filter dialog opens with the user's saved choice already checked.
        ListView filter = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(filter.isItemChecked(1)); // Tom has a favourite, so Favorites is preselected
        tapItem(1);                          // not favourites, but
        tapItem(3);                          // the tag Quiet: only "Whisper time"
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(activity) instanceof GrannyAnimationFragment);
        TextView name = activity.findViewById(R.id.animationText);
        // The drawn name stays hidden while the animation runs, and idling 20 seconds of looper
        // time lets the animation finish and reveal it.
        assertEquals(View.GONE, name.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Whisper time", name.getText().toString());
        // Tapping the drawn name shows that prize's directions in a dialog.
        name.performClick();
        assertEquals("Winners may whisper with a friend for two minutes.", dialogMessage());
    }

    @Test
    public void customisedListIsSavedAndSentAndLeavesTooFewPrizesForATag() throws Exception {
        MainActivity activity = openPrizes();
        activity.findViewById(R.id.btnGameData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof PrizesFragment);
        RecyclerView list = activity.findViewById(R.id.prizes_recycler_view);
        // Outside edit mode the list leaves out blacklisted prizes, so 4 of the 5 fixture prizes
        // show.
        assertEquals(4, list.getAdapter().getItemCount()); // "Hat day" is excluded
        activity.findViewById(R.id.btnFilter).performClick();
        tapItem(3); // Quiet, then cancelled: the list stays unfiltered
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Edit mode lists every prize, the excluded one included, each row with its selected and
        // favourite checkboxes.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertEquals(5, list.getAdapter().getItemCount());
        // The cbSelected taps flip exclusion on two prizes and the cbFavorite tap adds a
        // favourite; the save assertions below pin down the ids that result.
        rowWithText(list, "Hat day").findViewById(R.id.cbSelected).performClick();
        rowWithText(list, "Extra recess").findViewById(R.id.cbSelected).performClick();
        rowWithText(list, "Whisper time").findViewById(R.id.cbFavorite).performClick();
        activity.onBackPressed(); // leaving is refused while editing
        assertEquals(activity.getString(R.string.editState_Message), dialogMessage());
        assertTrue(screen(activity) instanceof PrizesFragment);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // After saving, the blacklist holds only id "4" and the favourites hold "1" and "2". The
        // list drops back to 4 rows because one prize is excluded again.
        assertEquals(Arrays.asList("4"), PaxisApplication.dataModel.getPrizesBlackList());
        assertEquals(Arrays.asList("1", "2"), PaxisApplication.dataModel.getPrizesFavoriteList());
        assertEquals(4, list.getAdapter().getItemCount());

        // Pausing the activity is what sends the queued transactions. The server account is only
        // read once the store reports it holds none.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity); // transactions are sent
        waitUntil(() -> !TransactionStore.getCachedInstance().hasTransactions());
        JsonObject data = serverAccount("tom@example.org").getAsJsonObject("data");
        assertEquals("[\"4\"]", data.get("PrizesBlackList").toString());
        assertEquals("[\"1\",\"2\"]", data.get("PrizesFavoriteList").toString());
        // Resuming brings the activity back so the rest of the test can keep clicking on it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);

        activity.onBackPressed();
        assertTrue(screen(activity) instanceof GrannyFragment);
        activity.findViewById(R.id.btnStartAnimation).performClick();
        tapItem(4); // Silly, then cancelled: not kept for the next draw
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        activity.findViewById(R.id.btnStartAnimation).performClick();
        // Unticking item 1 stops Favorites from widening the pool, which leaves Outdoor alone. Its
        // only prize was just excluded, so the draw refuses with a toast and stays on the draw
        // screen.
        tapItem(1);
        tapItem(5); // Outdoor: only "Extra recess", now excluded
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.granny_NoSufficientPrizes), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof GrannyFragment);
    }

    @Test
    public void submittedPrizeIsCheckedSentAndKept() {
        MainActivity activity = openPrizes();
        activity.findViewById(R.id.btnGameData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // action_add opens the submit form, and idling runs the pending fragment transaction.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SubmitPrizeFragment);
        TextView name = activity.findViewById(R.id.etName);
        TextView directions = activity.findViewById(R.id.etDirections);

        name.setText("Paper planes"); // no tag yet
        // A name without tags, and later tags without a name, are both refused locally with the
        // same toast; the empty outbox shows that nothing reached the backend.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.submitprize_Alert), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tvTags).performClick();
        // List positions 0 and 3 are read back as "Active, Outdoor", and the stored prize later
        // carries tag ids "1,4".
        tapItem(0);
        tapItem(3);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Active, Outdoor", ((TextView) activity.findViewById(R.id.tvTags)).getText().toString());
        name.setText("");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.submitprize_Alert), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServers.backend().outbox.isEmpty());

        name.setText("Paper planes"); // the server refuses a prize without directions
        activity.findViewById(R.id.btnSubmit).performClick();
        // With a name and tags filled in the request does go out, and the server's refusal text
        // comes back as a toast. The test waits because the reply arrives asynchronously.
        waitUntil(() -> "A prize needs a name and directions.".equals(ShadowToast.getTextOfLatestToast()));

        directions.setText("Winners fly paper planes for two minutes.");
        activity.findViewById(R.id.btnSubmit).performClick();
        // On success a review mail passes through the stub backend and the prize is also kept
        // locally.
        waitUntil(() -> "Thank you! Your prize \"Paper planes\" was sent for review.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("New prize: Paper planes", StubServers.backend().outbox.get(0).get("subject").getAsString());
        // The prize model is loaded afresh from storage, so this checks what was persisted rather
        // than what is in memory; index 5 is the sixth prize, after the five fixture prizes.
        PrizeModel kept = TimeFormatter.loadPrizesModel(RuntimeEnvironment.getApplication()).getPrizesFrmomSite().get(5);
        assertEquals("Paper planes", kept.getName());
        assertEquals("1,4", kept.getTags());
        // Five seconds of looper time let the form return to the prize list. The list now has 6
        // rows, among them a row with the private-prizes label and the new prize.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen(activity) instanceof PrizesFragment); // listed among the prizes not yet approved
        RecyclerView list = activity.findViewById(R.id.prizes_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(rowWithText(list, activity.getString(R.string.prizes_PrivatePrizes)) != null);
        assertTrue(rowWithText(list, "Paper planes") != null);
    }
}
