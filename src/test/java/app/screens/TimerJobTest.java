/*
 * Exercises the timer screen through Robolectric, moving the clock in steps with helpers shared
 * from GameJobTest. The first test installs a media-info provider that records every sound source
 * the app opens. It then runs the stopwatch, runs the countdown through its progress bands to the
 * end sounds, and saves timer notes, which are stored as games and mirrored to the test server.
 * The second test recreates the activity while on the timer to show the stopwatch still runs, then
 * reopens the screen with no classes. note fills the open note dialog and confirms it.
 */
package app.screens;

import static app.screens.GameJobTest.advance;
import static app.screens.GameJobTest.idle;
import static app.screens.GameJobTest.newest;
import static app.screens.GameJobTest.notesList;
import static app.screens.GameJobTest.serverGame;
import static app.screens.GameJobTest.setCountdown;
import static app.screens.GameJobTest.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The timer and stopwatch. */
public class TimerJobTest extends AppTestCase {

    @Test
    public void stopwatchTimerWithProgressEndSoundAnimationAndNote() {
        List<DataSource> sounds = new ArrayList<>();
        // Every data source the players get is recorded in order, so the end of the timer can be
        // checked for exactly which sounds played; each is reported as 1000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.timer);
        View screen = activity.findViewById(R.id.content_frame);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TimerFragment);
        // Tom's class on this screen starts as Room 4.
        assertEquals("Room 4", ((TextView) screen.findViewById(R.id.className)).getText().toString());
        TextView time = screen.findViewById(R.id.countDown);
        TextView progress = screen.findViewById(R.id.progressText);
        // No stopwatch or timer notes yet for this class: the log says so and does not open.
        screen.findViewById(R.id.commentsLog).performClick();
        idle();
        assertEquals(activity.getString(R.string.noComments), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Stopwatch: counts up; pause holds; reset (asked first) goes back to zero.
        assertEquals("00:00:00", time.getText().toString());
        screen.findViewById(R.id.play).performClick();
        // 30.5 s reads 00:00:30 because the display drops the fraction; the extra half second
        // keeps the reading clear of the second boundary.
        advance(30.5);
        assertEquals("00:00:30", time.getText().toString());
        // The progress text stays hidden in stopwatch mode.
        assertEquals(View.GONE, progress.getVisibility());
        // A second tap pauses, so 30 more seconds leave the reading at 30.
        screen.findViewById(R.id.play).performClick();
        advance(30);
        assertEquals("00:00:30", time.getText().toString());
        // Reset asks first, and only the positive button zeroes the display.
        screen.findViewById(R.id.reset).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("00:00:00", time.getText().toString());

        // Timer: one minute to start, two set in the picker; the ring moves through its bands.
        screen.findViewById(R.id.rbTimer).performClick();
        // Timer mode starts at one minute, and setCountdown sets the picker to two.
        assertEquals("00:01:00", time.getText().toString());
        setCountdown(time, 2);
        assertEquals("00:02:00", time.getText().toString());
        screen.findViewById(R.id.play).performClick();
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // At the start the ring shows the first band's text.
        assertEquals(activity.getString(R.string.progress_1), progress.getText().toString());
        // After 59.5 s of a 120 s countdown, 60.5 s remain, which reads 00:01:00, and the ring is
        // in its second band.
        advance(59.5);
        assertEquals("00:01:00", time.getText().toString());
        assertEquals(activity.getString(R.string.progress_2), progress.getText().toString());
        // At 104.5 s elapsed (15.5 s left) the ring has reached the fourth band; the third is
        // passed between checks and not asserted.
        advance(45);
        assertEquals(activity.getString(R.string.progress_4), progress.getText().toString());

        // The end: harmonica then granny's audio; after 5 s the ring goes and granny appears.
        advance(16);
        assertEquals("00:00:00", time.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // At 126.5 s the ring is gone and granny shows; the recorded sounds are exactly the
        // harmonica and then granny's audio, each opened once.
        advance(6);
        assertEquals(View.GONE, progress.getVisibility());
        View granny = screen.findViewById(R.id.granny);
        assertEquals(View.VISIBLE, granny.getVisibility());
        assertEquals(List.of(sound(activity, R.raw.harmonica_final), sound(activity, R.raw.granny_audio)), sounds);

        // A note is saved as a game of the timer; editing updates it, clearing deletes it.
        int before = PaxisApplication.gamesModel.getGames().size();
        // The flag opens the notes list, and the empty-note row starts a new note.
        screen.findViewById(R.id.flag).performClick();
        idle();
        rowWithText(notesList(), activity.getString(R.string.comments_emptyNote)).performClick();
        idle();
        note("Lining up");
        assertEquals(before + 1, PaxisApplication.gamesModel.getGames().size());
        // newest returns the note just saved, typed as a stopwatch-timer game under the Baseline
        // condition.
        GameModel saved = newest();
        assertEquals(GameModel.GameTypeEnum.StopWatchTimer, saved.getGameType());
        assertEquals(GameModel.GameConditionEnum.Baseline, saved.getGameCondition());
        assertEquals("Lining up", serverGame(saved.getGUID()).get("Note").getAsString());
        // With a note already saved, the flag opens its edit dialog directly, so note is called
        // without picking a row.
        screen.findViewById(R.id.flag).performClick();
        note("Lining up quietly");
        assertEquals("Lining up quietly", serverGame(saved.getGUID()).get("Note").getAsString());
        screen.findViewById(R.id.flag).performClick();
        // Saving an empty note deletes the game both locally and on the server, where serverGame
        // then returns null.
        note("");
        assertEquals(before, PaxisApplication.gamesModel.getGames().size());
        assertNull(serverGame(saved.getGUID()));
        // A new note after that is a new game.
        screen.findViewById(R.id.flag).performClick();
        idle();
        rowWithText(notesList(), activity.getString(R.string.comments_emptyNote)).performClick();
        idle();
        note("Lining up again");
        assertEquals(before + 1, PaxisApplication.gamesModel.getGames().size());
        assertEquals("Lining up again", serverGame(newest().getGUID()).get("Note").getAsString());
    }

    @Test
    public void aStopwatchRunsAfterARotationAndWithoutClassesNoNotesAreOffered() {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.timer);
        // The activity's controller is read from a private field of its shadow so the activity can
        // be recreated as on a rotation; controller.get() then returns the new instance.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        // Views are looked up on the recreated activity, not the one signIn returned.
        View screen = screen((MainActivity) controller.get()).getView();
        screen.findViewById(R.id.play).performClick();
        // 10.5 s after play, the new screen reads 00:00:10.
        advance(10.5);
        assertEquals("00:00:10", ((TextView) screen.findViewById(R.id.countDown)).getText().toString());
        screen.findViewById(R.id.play).performClick();

        // Reopened without classes, the class name is blank and both the note flag and the note
        // log are hidden.
        screen = GameJobTest.reopenWithoutClasses((MainActivity) controller.get(), R.id.timer);
        assertEquals("", ((TextView) screen.findViewById(R.id.className)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.flag).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.commentsLog).getVisibility());
    }

    /**
     * Types into the note field of the latest dialog and presses its positive button; an empty
     * string deletes a saved note.
     */
    static void note(String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gameAddFlag)).setText(text);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

}
