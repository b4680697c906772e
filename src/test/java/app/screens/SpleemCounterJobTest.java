/*
 * Exercises the spleem counter screen: turning counters on and off, counting taps per minute of a
 * three-minute countdown, the stop dialog's Cancel and OK paths, sharing and deleting a saved
 * game, and the countdown ending on its own. Helpers shared with GameJobTest advance the clock,
 * idle the looper, read the latest dialog message, fetch the newest saved game and look a game up
 * on the server. A second test checks the screen when there are no classes.
 */
package app.screens;

import static app.screens.GameJobTest.advance;
import static app.screens.GameJobTest.idle;
import static app.screens.GameJobTest.message;
import static app.screens.GameJobTest.newest;
import static app.screens.GameJobTest.serverGame;
import static app.screens.GameJobTest.setCountdown;
import static app.screens.GameJobTest.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.CustomClasses.SpleemButton;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TransactionStore;

/** The spleem counter. */
public class SpleemCounterJobTest extends AppTestCase {

    /**
     * Every source the app asks a media player to load, in order, so the test sees exactly which
     * sounds played.
     */
    final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void soundsPlay() {
        // Recording the source here captures sounds without holding the players; each one reports
        // a 1000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void countTwoSpleemsPerMinuteStopSaveShareAndDelete() {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.spleemCounter);
        View screen = activity.findViewById(R.id.content_frame);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SpleemCounterFragment);
        assertEquals("Room 4", ((TextView) screen.findViewById(R.id.className)).getText().toString());
        SwitchCompat general = screen.findViewById(R.id.swSpleemGeneral);
        SwitchCompat target = screen.findViewById(R.id.swSpleemTarget);
        SwitchCompat share = screen.findViewById(R.id.swShare);
        SpleemButton generalButton = screen.findViewById(R.id.spleemButtonPrincipal);
        SpleemButton targetButton = screen.findViewById(R.id.spleemButtonTarget);
        assertTrue(general.isChecked());
        assertTrue(share.isChecked());
        // The target counter starts off, so its button is hidden.
        assertEquals(View.GONE, targetButton.getVisibility());

        // One counter always stays on.
        general.setChecked(false);
        // Unchecking the only counter that is on is refused, so the switch snaps back to checked.
        assertTrue(general.isChecked());
        target.setChecked(true);
        assertEquals(View.VISIBLE, targetButton.getVisibility());
        ((Spinner) screen.findViewById(R.id.tvGameCondition)).setSelection(2);
        idle();
        // Three minutes, matching the 180 seconds saved when the countdown runs out in the second
        // run.
        setCountdown(screen.findViewById(R.id.countDown), 3);

        // Minute 1: general 2; minute 2: general 1, target 3 less one (asked first); minute 3: none.
        screen.findViewById(R.id.play).performClick();
        idle();
        click(generalButton, R.id.buttonPlus, 2);
        // 60.5 seconds puts the following taps safely inside the second minute.
        advance(60.5);
        click(generalButton, R.id.buttonPlus, 1);
        click(targetButton, R.id.buttonPlus, 3);
        // Minus asks for confirmation; accepting it takes the target from 3 to 2.
        targetButton.findViewById(R.id.buttonMinus).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        advance(60);
        // Share is off before saving, so the saved game reaches the server with Shared 0.
        share.setChecked(false);

        // Stop asks to save: Cancel counts on, and the game it did not save is not sent; OK saves.
        int before = PaxisApplication.gamesModel.getGames().size();
        screen.findViewById(R.id.stop).performClick();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The play label reading pause shows the counter is still running after Cancel.
        assertEquals(activity.getString(R.string.label_pause), ((TextView) screen.findViewById(R.id.tvPlay)).getText().toString());
        share.setChecked(true);
        share.setChecked(false);
        // Toggling share before any save queues nothing, since there is no saved game to update.
        assertFalse(TransactionStore.getCachedInstance().hasTransactions());
        screen.findViewById(R.id.stop).performClick();
        assertEquals(activity.getString(R.string.spleemCounterSave), message());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before + 1, PaxisApplication.gamesModel.getGames().size());
        GameModel saved = newest();
        assertEquals(GameModel.GameTypeEnum.Timer, saved.getGameType());
        // 60.5 + 60 seconds had run when stop was pressed, saved as 120.
        assertEquals(120, saved.getSecondsPlayed());
        // Two participants because both counters were on; the later run with one counter saves 1.
        assertEquals(2, saved.getNumParticipant());
        assertEquals(0, saved.getNumWinning());
        assertEquals(3, saved.getSpleemCount());
        assertEquals(2, saved.getSpleemCountTarget());
        // General per minute: 2, then 1, then 0 for the third minute, which never had taps; total
        // 3.
        assertEquals(Arrays.asList(2, 1, 0), saved.getSpleemCountDetailed());
        // Target taps all fell in minute two: 3 less the confirmed minus gives 2.
        assertEquals(Arrays.asList(0, 2, 0), saved.getSpleemCountTargetDetailed());
        assertEquals(GameModel.GameConditionEnum.FullGame, saved.getGameCondition());
        JsonObject onServer = serverGame(saved.getGUID());
        assertEquals(3, onServer.get("SpleemCount").getAsInt());
        assertEquals(0, onServer.get("Shared").getAsInt());

        // Share toggled after the save updates the saved game; delete removes it.
        share.setChecked(true);
        // Sharing after the save updates the same game on the server.
        assertEquals(1, serverGame(saved.getGUID()).get("Shared").getAsInt());
        screen.findViewById(R.id.delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(serverGame(saved.getGUID()));
        assertEquals(before, PaxisApplication.gamesModel.getGames().size());
        // Deleting also resets the general counter to 0.
        assertEquals(0, generalButton.getPointsTotal());

        // The countdown's end saves without asking; a counter switched off counts -1.
        target.setChecked(false);
        screen.findViewById(R.id.play).performClick();
        idle();
        click(generalButton, R.id.buttonPlus, 1);
        // 181 seconds takes the clock past the 180-second end.
        advance(181);
        // The harmonica is the only sound loaded during the whole test, since the list collects
        // from the start.
        assertEquals(List.of(sound(activity, R.raw.harmonica_final)), sounds);
        assertEquals(activity.getString(R.string.timer_Ended), message());
        // Back does not dismiss the timer-ended dialog; only its button closes it.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        GameModel ended = newest();
        assertEquals(180, ended.getSecondsPlayed());
        assertEquals(1, ended.getNumParticipant());
        assertEquals(1, ended.getSpleemCount());
        // A counter that was off is saved as -1, not 0.
        assertEquals(-1, ended.getSpleemCountTarget());
        // Share was left on after the first game, so this one goes out shared.
        assertEquals(1, serverGame(ended.getGUID()).get("Shared").getAsInt());
    }

    @Test
    public void withoutClassesNoGameIsPlayedAndNoNotesAreOffered() {
        // With no class, play is disabled and the flag and comments log are hidden.
        View screen = GameJobTest.reopenWithoutClasses(signIn("Tom"), R.id.spleemCounter);
        assertFalse(screen.findViewById(R.id.play).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.flag).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.commentsLog).getVisibility());
    }

    /**
     * Taps the child with this id inside the SpleemButton the given number of times; zero taps
     * nothing.
     */
    static void click(SpleemButton button, int id, int times) {
        for (int i = 0; i < times; i++) button.findViewById(id).performClick();
    }
}
