/*
 * Drives the game screen end to end under Robolectric: it signs in, clicks views, moves the main
 * looper's clock and then checks the screen, the app's models and the stub server's JSON. Dialog
 * helpers always act on the latest shown dialog, so each step waits with idle() until its dialog
 * is up before it reads or clicks anything. serverGame and serverClass first push the app's
 * pending transactions, so what they return can be compared with the local models. The @Before
 * hook gathers into sounds every media source the app loads during a test.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.CustomClasses.GameButton;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.GoalModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.TransactionStore;
import app.sync.SyncManager;

/**
 * The Good Behavior Game. Robolectric's clock also moves a few ms with each click, so the
 * waits below keep half a second off whole seconds.
 */
public class GameJobTest extends AppTestCase {
    /**
     * GUID of the class shown as "Room 4"; saved games and server lookups are matched against it.
     */
    static final String ROOM4 = "c0a80001-0000-4000-8000-000000000001";

    /**
     * Every data source handed to the media player during one test, in order; JUnit builds a new
     * instance per test, so the list always starts empty.
     */
    final List<DataSource> sounds = new ArrayList<>();

    /**
     * Runs before each test so that the countdown's end sound can later be compared with
     * sound(...).
     */
    @Before
    public void soundsPlay() {
        // Robolectric's MediaPlayer plays only sources it is told about; these are noted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            // Each source reports a 1000 ms duration and no preparation delay, so playback can
            // start.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void playScoreNoteStopAndSaveAGame() {
        // The content frame holds the current screen, and right after sign-in the game views are
        // read from it.
        MainActivity activity = signIn("Tom");
        View game = activity.findViewById(R.id.content_frame);
        TextView className = game.findViewById(R.id.className);
        assertEquals("Room 4", className.getText().toString());

        // Class picker: a class without teams hides the game controls; back to Room 4.
        className.performClick();
        // Item 1 of the class list is Math 2; with it chosen, play is GONE, and item 0 brings play
        // back.
        pickItem(1);
        assertEquals("Math 2", className.getText().toString());
        assertEquals(View.GONE, game.findViewById(R.id.play).getVisibility());
        className.performClick();
        pickItem(0);
        assertEquals(View.VISIBLE, game.findViewById(R.id.play).getVisibility());

        // Countdown: 15 minutes by default, 2 minutes set in the picker.
        TextView countDown = game.findViewById(R.id.countDown);
        assertEquals("00:15:00", countDown.getText().toString());
        // setCountdown opens the picker, sets only the minute wheel and confirms.
        setCountdown(countDown, 2);
        assertEquals("00:02:00", countDown.getText().toString());

        // Play 30 s, pause 30 s (the clock stands and the drawer stays locked), play again.
        game.findViewById(R.id.play).performClick();
        // Starting play locks the drawer; it stays locked through the pause and unlocks only once
        // the game is saved.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
        // 29.5 s keeps the wait clear of the 30 s boundary that the clicks' extra milliseconds
        // could push it across, and 02:00 already reads 01:30.
        advance(29.5);
        assertEquals("00:01:30", countDown.getText().toString());
        // This second click pauses, so the 30 s wait below leaves the display unchanged.
        game.findViewById(R.id.play).performClick();
        advance(30);
        assertEquals("00:01:30", countDown.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
        game.findViewById(R.id.play).performClick();

        // Score: plus stops at 4; minus asks first (Cancel keeps the point, OK takes it).
        GameButton green = game.findViewById(R.id.gamebutton1);
        GameButton blue = game.findViewById(R.id.gamebutton2);
        // Five clicks, but the points stop at 4, so the fifth changes nothing.
        for (int i = 0; i < 5; i++) green.findViewById(R.id.buttonPlus).performClick();
        assertEquals(4, green.getPoints());
        blue.findViewById(R.id.buttonPlus).performClick();
        blue.findViewById(R.id.buttonPlus).performClick();
        // Minus opens a confirmation; the negative answer leaves blue at 2, and the positive
        // answer below takes it to 1.
        blue.findViewById(R.id.buttonMinus).performClick();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, blue.getPoints());
        blue.findViewById(R.id.buttonMinus).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, blue.getPoints());

        // Flag: pick an earlier note of this class, edit it, OK.
        game.findViewById(R.id.flag).performClick();
        // Lets the note picker show before its list is read.
        idle();
        // Picking an earlier note prefills the flag dialog's text with it.
        rowWithText(notesList(), "Reading time").performClick();
        idle();
        TextView flag = ShadowDialog.getLatestDialog().findViewById(R.id.gameAddFlag);
        assertEquals("Reading time", flag.getText().toString());
        flag.setText("Quiet reading");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // More play after the flag: 29.5 s before the pause plus these 30 s, with the pause not
        // counted.
        advance(30);

        // Stop: asked to save; Yes records the game (one team of two at 4 points: 1 winning).
        int before = PaxisApplication.gamesModel.getGames().size();
        game.findViewById(R.id.stop).performClick();
        assertEquals(activity.getString(R.string.gameSave), message());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(activity));
        assertEquals(before + 1, PaxisApplication.gamesModel.getGames().size());
        GameModel saved = newest();
        assertEquals(ROOM4, saved.getClassGUID());
        assertEquals(GameModel.GameTypeEnum.Game, saved.getGameType());
        // 29.5 s + 30 s of play, plus the clicks' milliseconds, give the 59 whole seconds expected
        // here.
        assertEquals(59, saved.getSecondsPlayed());
        assertEquals(2, saved.getNumParticipant());
        assertEquals(1, saved.getNumWinning());
        // All teams' points: green 4 + blue 1 = 5.
        assertEquals(5, saved.getSpleemCount());
        assertEquals("Quiet reading", saved.getNote());
        // The observer recorded is the signed-in partner's account.
        assertEquals("partner@example.org", saved.getObserverID());
        // Its Add transaction reaches the server when the app next syncs (as MainActivity.onPause does).
        JsonObject onServer = serverGame(saved.getGUID());
        assertEquals(59, onServer.get("SecondsPlayed").getAsInt());
        assertEquals("Quiet reading", onServer.get("Note").getAsString());
        // Asked newest first, the games list starts with the one just saved.
        assertEquals(saved, PaxisApplication.gamesModel.getGamesSortedByDate(true).get(0));

        // The comments log lists the class's notes; editing the saved game's note updates it.
        game.findViewById(R.id.commentsLog).performClick();
        idle();
        RecyclerView log = notesList();
        rowWithText(log, "Reading time").performClick();
        idle();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gameAddFlag)).setText("Reading, then maths");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The edited note reaches the server's copy of that seeded game.
        assertEquals("Reading, then maths", serverGame("e0a80001-0000-4000-8000-000000000001").get("Note").getAsString());
    }

    @Test
    public void stopQuestionCountdownEndGoalDeleteAndAdHocTeams() {
        MainActivity activity = signIn("Tom");
        // A goal of 21 minutes this week: the seeded games count 20 (600 s at 1 of 2 winning, 900 s).
        GoalModel goal = new GoalModel();
        goal.setName("Calm week");
        goal.setGoal(21);
        goal.setDateFrom(new Date(System.currentTimeMillis() - 7 * 86400000L));
        goal.setDateTo(new Date(System.currentTimeMillis() + 86400000L));
        // The goal goes straight into the model; the drawer then reopens the game screen after the
        // goal exists.
        PaxisApplication.dataModel.getClass(ROOM4).getGoals().add(goal);
        openDrawerItem(activity, R.id.game);
        View game = activity.findViewById(R.id.content_frame);

        TextView countDown = game.findViewById(R.id.countDown);
        // A one-minute countdown: 20 s played here and 41 s later make 61 s, past its end.
        setCountdown(countDown, 1);
        game.findViewById(R.id.play).performClick();
        advance(20);
        int before = PaxisApplication.gamesModel.getGames().size();
        // No to the save question plays on; so does Back.
        game.findViewById(R.id.stop).performClick();
        // Negative on the save question; tvPlay then shows the pause label, so the game is still
        // running.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.label_pause), ((TextView) game.findViewById(R.id.tvPlay)).getText().toString());
        game.findViewById(R.id.stop).performClick();
        // cancel() acts as Back on the question, and idle lets its dismissal run.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
        // Neither No nor Back saved a game.
        assertEquals(before, PaxisApplication.gamesModel.getGames().size());

        // The countdown ends: sound, "ended" dialog, and OK saves without asking; the goal is met.
        advance(41);
        assertEquals("00:00:00", countDown.getText().toString());
        // Exactly one sound, the end sound, was loaded in the whole test.
        assertEquals(List.of(sound(activity, R.raw.harmonica_final)), sounds);
        assertEquals(activity.getString(R.string.game_Ended), message());
        // Back does not close the ended dialog, so OK is the only way on.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before + 1, PaxisApplication.gamesModel.getGames().size());
        GameModel saved = newest();
        // 60 s, the countdown's length, though 61 s passed on the clock.
        assertEquals(60, saved.getSecondsPlayed());
        assertEquals(2, saved.getNumWinning());
        // The seeded 20 minutes plus this 1 reach the goal of 21, so a goal dialog follows the
        // save; trim drops the whitespace around its text.
        assertEquals("Goal Calm week reached.", message().trim());
        assertTrue(goal.getGoalNotified());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A stopped game neither plays on nor takes a new countdown.
        game.findViewById(R.id.play).performClick();
        assertEquals(activity.getString(R.string.game_PlayOnGameEnded), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        countDown.performClick();
        assertEquals(activity.getString(R.string.game_PlayOnGameEnded), ShadowToast.getTextOfLatestToast());
        // Called only to push pending transactions, so the goal's flag is on the server before the
        // class is read.
        serverGame(saved.getGUID());
        JsonObject serverGoal = serverClass(ROOM4).getAsJsonArray("Goals").get(0).getAsJsonObject();
        assertTrue(serverGoal.get("GoalNotified").getAsBoolean());

        // Delete after save: asks, removes the game here and on the server.
        game.findViewById(R.id.delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before, PaxisApplication.gamesModel.getGames().size());
        // serverGame gives null when no server game has that GUID.
        assertNull(serverGame(saved.getGUID()));
        // A second delete has nothing left to remove and says so in a toast.
        game.findViewById(R.id.delete).performClick();
        assertEquals(activity.getString(R.string.gameNoGameToDelete), ShadowToast.getTextOfLatestToast());

        // Ad-hoc teams: Green and Yellow to start, up to 9; the game is played with them and meets a second goal.
        GoalModel second = new GoalModel();
        second.setName("First minute");
        second.setGoal(1);
        second.setDateFrom(goal.getDateFrom());
        second.setDateTo(goal.getDateTo());
        PaxisApplication.dataModel.getClass(ROOM4).getGoals().add(second);
        game.findViewById(R.id.tvAdHocGame).performClick();
        idle();
        Dialog teams = ShadowDialog.getLatestDialog();
        // The header counts the current teams against the limit of 9.
        assertEquals("Teams (2 of 9)", ((TextView) teams.findViewById(R.id.tvTeams)).getText().toString());
        // Each add opens its own dialog, confirmed with OK; seven adds take 2 teams to 9.
        for (int i = 0; i < 7; i++) {
            teams.findViewById(R.id.addTeam).performClick();
            idle();
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals("Teams (9 of 9)", ((TextView) teams.findViewById(R.id.tvTeams)).getText().toString());
        // A tenth add is refused with the team-limit toast.
        teams.findViewById(R.id.addTeam).performClick();
        idle();
        assertEquals(activity.getString(R.string.classTeamLimit), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) teams).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Room 4 (ad hoc)", ((TextView) game.findViewById(R.id.className)).getText().toString());
        GameButton ninth = game.findViewById(R.id.gamebutton9);
        assertEquals(View.VISIBLE, ninth.getVisibility());
        game.findViewById(R.id.play).performClick();
        // One point for the ninth team, which gives the spleem count of 1 below.
        ninth.findViewById(R.id.buttonPlus).performClick();
        advance(10);
        game.findViewById(R.id.stop).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // All nine ad-hoc teams are counted as participants.
        assertEquals(9, newest().getNumParticipant());
        assertEquals(1, newest().getSpleemCount());
        // The class itself keeps its two teams, here and on the server.
        assertEquals(2, PaxisApplication.dataModel.getClass(ROOM4).getTeams().size());
        // Pushes the save first, so the server's class is read after sync.
        serverGame(newest().getGUID());
        assertEquals(2, serverClass(ROOM4).getAsJsonArray("Teams").size());
        assertTrue(second.getGoalNotified());
    }

    @Test
    public void withoutClassesNeitherTheGameNorItsCommentsLogIsOffered() {
        View game = reopenWithoutClasses(signIn("Tom"), R.id.game);
        // Both controls are hidden once the account has no classes.
        assertEquals(View.GONE, game.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.commentsLog).getVisibility());
    }

    @Test
    public void aGameBeingPlayedIsRestoredAfterTheProcessDies() {
        MainActivity activity = signIn("Tom");
        View game = activity.findViewById(R.id.content_frame);
        // Starts play at the default 15:00.
        game.findViewById(R.id.play).performClick();
        game.findViewById(R.id.flag).performClick();
        idle();
        // The row labelled with the empty-note string starts a new, blank note.
        rowWithText(notesList(), activity.getString(R.string.comments_emptyNote)).performClick();
        idle();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gameAddFlag)).setText("Before the break");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // 59.5 s keeps off the minute boundary; 15:00 now reads 14:00.
        advance(59.5);
        // Kill: the activity is destroyed while the game plays; the app starts afresh.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().destroy();
        // A fresh MainActivity built with setup() plays the app starting again; idle lets the
        // restore run.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View restored = again.findViewById(R.id.content_frame);
        assertEquals("Room 4", ((TextView) restored.findViewById(R.id.className)).getText().toString());
        // 15:00 less the minute played before the kill.
        assertEquals("00:14:00", ((TextView) restored.findViewById(R.id.countDown)).getText().toString());
        // The pause label shows the restored game is still running.
        assertEquals(again.getString(R.string.label_pause), ((TextView) restored.findViewById(R.id.tvPlay)).getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(again));
        // The restored countdown keeps running: 60 s more takes a minute off.
        advance(60);
        assertEquals("00:13:00", ((TextView) restored.findViewById(R.id.countDown)).getText().toString());
        // The flag dialog shows the note written before the kill, so the note was restored too.
        restored.findViewById(R.id.flag).performClick();
        idle();
        assertEquals("Before the break", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gameAddFlag)).getText().toString());
        // Restored once: the stored game is gone.
        assertEquals("", common.Prefs.getString(again, "CurrentGame", ""));
    }

    /** Tom's classes are gone from the server, and the app has reloaded its data from there. */
    static void removeClasses() {
        // The server account's JSON is changed in place, dropping index 0 until the array is
        // empty.
        JsonArray onServer = serverAccount("tom@example.org").getAsJsonObject("data").getAsJsonArray("Classes");
        while (onServer.size() > 0) onServer.remove(0);
        // The reload runs in the background, so the test waits until the local class list is
        // empty.
        SyncManager.getInstance().loadAppData(null);
        waitUntil(() -> PaxisApplication.dataModel.getClasses().isEmpty());
    }

    /**
     * Opens the screen, then Classes, where all classes go (here and on the server); the device
     * turns, and Back shows the screen made anew.
     */
    static View reopenWithoutClasses(MainActivity activity, int item) {
        // Opens the screen first, so that Back after Classes returns to it.
        openDrawerItem(activity, item);
        ClassesJobTest.openClasses(activity);
        removeClasses();
        // The same reflective field as in the restore test; recreate() stands for the device
        // turning.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        MainActivity again = (MainActivity) controller.get();
        // After recreate, Back from Classes shows the screen built anew, and its view is returned.
        again.onBackPressed();
        return screen(again).getView();
    }

    static void setCountdown(TextView countDown, int minutes) {
        countDown.performClick();
        // Lets the picker dialog show before its minute wheel is looked up.
        idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.npMinute)).setValue(minutes);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    static DataSource sound(MainActivity activity, int id) {
        // Builds the android.resource URI form from the package and raw id, so it can be compared
        // with the sources gathered in sounds.
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + id);
    }

    static int drawerLock(MainActivity activity) {
        // Lock mode of the drawer on the start edge.
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START);
    }

    static String message() {
        // android.R.id.message is the message view of the latest AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static RecyclerView notesList() {
        // Notes list inside the latest dialog; null if that dialog has none.
        return ShadowDialog.getLatestDialog().findViewById(R.id.notes_recycler_view);
    }

    static GameModel newest() {
        // Latest DatePlayed wins; !before lets an equal date replace the earlier pick, so a tie
        // goes to the game later in list order. Null when there are no games.
        GameModel last = null;
        for (GameModel g : PaxisApplication.gamesModel.getGames())
            if (last == null || !g.getDatePlayed().before(last.getDatePlayed())) last = g;
        return last;
    }

    /** The game as the server holds it for Tom once the app has sent its pending transactions; null if none. */
    static JsonObject serverGame(String guid) {
        // Sends every pending transaction and waits until the store is empty, so the server holds
        // all local changes.
        SyncManager.getInstance().saveTransactions(null);
        waitUntil(() -> !TransactionStore.getCachedInstance().hasTransactions());
        return find(serverAccount("tom@example.org").getAsJsonArray("games"), guid);
    }

    static JsonObject serverClass(String guid) {
        return find(serverAccount("tom@example.org").getAsJsonObject("data").getAsJsonArray("Classes"), guid);
    }

    /**
     * Linear search by "GUID" field; null when no element matches.
     */
    static JsonObject find(Iterable<JsonElement> list, String guid) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("GUID").getAsString().equals(guid)) return e.getAsJsonObject();
        return null;
    }

    static void pickItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    static void advance(double seconds) {
        // Seconds become whole milliseconds (29.5 → 29500); idleFor moves the clock and runs every
        // task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
