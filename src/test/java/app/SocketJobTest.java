/*
 * Drives the main activity under Robolectric to check the drawer's socket switch end to end. A
 * second socket client joins as a display and records every event the app emits, and the first
 * test reads those payloads back as JSON while it walks the game, timer, prizes, stix and songs
 * screens. The second test steps the activity through pause, stop and return by hand, backdating
 * the stored background time so each return lands in a different reconnect window, then changes
 * teacher. Both tests disconnect the SocketClient instance in a finally block, so a connection
 * cannot carry over into the next test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.CompoundButton;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.Prefs;
import common.TimeFormatter;
import io.socket.client.IO;
import io.socket.client.Socket;

/** The drawer's socket switch makes the app the controller of the teacher's classroom displays. */
public class SocketJobTest extends AppTestCase {
    /**
     * The events the display records. A screen's event missing from this list is never stored, so
     * find returns null for it and payload keeps waiting.
     */
    private static final String[] EVENTS = {"message_game", "message_timer", "message_song", "message_songs", "message_granny", "message_stix"};

    @Test
    public void displayOfTheTeacherFollowsTheScreens() throws Exception {
        // Robolectric's MediaPlayer plays only sources it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The signed-in teacher is the account that the display joins below, so both ends meet as
        // the same teacher.
        MainActivity activity = signIn("Tom");
        // The songs step later plays this file, so the test waits until it is stored before going
        // on.
        waitUntil(() -> TimeFormatter.isFileStored(activity, "pax_hands.wav"));
        // The display's listeners add entries from the socket's own thread while the test thread
        // iterates in find and states; a copy-on-write list keeps that iteration free of
        // ConcurrentModificationException.
        List<String[]> received = new CopyOnWriteArrayList<>();
        // The display joins before the switch is turned on, so messages the app sends as soon as
        // it connects are recorded too.
        Socket display = joinDisplay(received);
        try {
            CompoundButton socketSwitch = activity.findViewById(R.id.swSocket);
            ImageView socketIcon = activity.findViewById(R.id.ivSocket);
            socketSwitch.performClick();
            // The click disables the switch until the connection attempt settles, so the switch
            // being enabled again is the signal used in the next wait.
            assertFalse(socketSwitch.isEnabled());
            waitUntil(() -> socketSwitch.isEnabled() && socketSwitch.isChecked() && socketIcon.isEnabled());
            // The icon's drawable is compared by the resource it was created from, read through
            // the Robolectric shadow.
            waitUntil(() -> shadowOf(socketIcon.getDrawable()).getCreatedFromResId() == R.drawable.socket_on);

            // The game screen sends its state on the connection.
            JsonObject game = payload(received, "message_game");
            assertEquals("INITIAL", game.get("state").getAsString());
            // The game payload carries the first class of the data model, matched by GUID.
            assertEquals(PaxisApplication.dataModel.getClasses().get(0).getGUID(), game.getAsJsonObject("classModel").get("GUID").getAsString());

            openDrawerItem(activity, R.id.timer);
            assertEquals("INITIAL", payload(received, "message_timer").get("state").getAsString());
            activity.findViewById(R.id.play).performClick();
            activity.findViewById(R.id.play).performClick();
            // Two clicks on play toggle the timer: the first starts it and the second pauses it.
            // Comparing the whole list also fails if any extra timer message arrives.
            waitUntil(() -> states(received, "message_timer").equals(List.of("INITIAL", "PLAY", "PAUSE")));
            assertEquals("StopWatch", payload(received, "message_timer").get("mode").getAsString());

            openDrawerItem(activity, R.id.prizes);
            JsonObject granny = payload(received, "message_granny");
            // With no prize chosen yet, the prizes screen sends animation 0 and no prize field.
            assertEquals(0, granny.get("animation").getAsInt());
            assertFalse(granny.has("prize"));

            openDrawerItem(activity, R.id.stix);
            JsonObject stix = payload(received, "message_stix");
            // The stix payload holds the same class model JSON as the game payload, compared as
            // Gson elements, and no student until one is picked.
            assertEquals(game.get("classModel"), stix.get("classModel"));
            assertFalse(stix.has("student"));

            openDrawerItem(activity, R.id.songs);
            // The songs list message is awaited before the row is searched for, since the rows
            // fill in after the screen opens.
            waitUntil(() -> find(received, "message_songs") != null);
            RecyclerView songs = activity.findViewById(R.id.rvSongs);
            waitUntil(() -> rowWithText(songs, "PAX Hands") != null);
            rowWithText(songs, "PAX Hands").performClick();
            JsonObject song = payload(received, "message_song");
            assertEquals("PLAY", song.get("state").getAsString());
            assertEquals("PAX Hands", song.getAsJsonObject("song").get("title").getAsString());

            // The display leaves: the icon goes out. Switching off is not undone by the next start.
            display.close();
            // Only the display closed, and the app's icon still switches to off, so the icon
            // follows the display's presence on the relay rather than the app's own connection.
            waitUntil(() -> shadowOf(socketIcon.getDrawable()).getCreatedFromResId() == R.drawable.socket_off);
            socketSwitch.performClick();
            waitUntil(() -> !SocketClient.getInstance().isConnected());
            assertFalse(socketIcon.isEnabled());
            // The -1 default tells a missing key from a stored 0; switching off by hand leaves the
            // background time at 0, so a later start does not take the reconnect path.
            assertEquals(0L, Prefs.getLong(activity, "LAST_SOCKET_BACKGROUND", -1));
        } finally {
            // Runs even after a failed assertion, so neither the display nor the app's socket
            // stays open for the next test.
            display.close();
            SocketClient.getInstance().disconnect();
        }
    }

    /** MainActivity.checkSocketConnection and disconnectSocket: the windows after a stop, and a change of teacher. */
    @Test
    public void startAfterAStopReconnectsWithinFiveMinutesAsksWithinThirty() throws Exception {
        MainActivity activity = signIn("Tom");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        CompoundButton socketSwitch = activity.findViewById(R.id.swSocket);
        // A password with a space and an ampersand, as Tom set it elsewhere, signs the connection in too.
        serverAccount("tom@example.org").getAsJsonObject("teacher").addProperty("password", "my pass&word");
        // The password is set both on the stub account and locally, so the connection succeeds
        // only if the app carries the space and ampersand through intact.
        PaxisApplication.dataModel.getTeacher().setPassword("my pass&word");
        try {
            socketSwitch.performClick();
            // Both conditions are needed: connected alone can be true while the switch is still
            // disabled from the click.
            waitUntil(() -> SocketClient.getInstance().isConnected() && socketSwitch.isEnabled());

            // Leaving the app while connected remembers the time; coming back at once reconnects silently.
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            long stopped = Prefs.getLong(activity, "LAST_SOCKET_BACKGROUND", 0);
            // Less than a minute old proves the stop wrote the time just now rather than a value
            // left from earlier.
            assertTrue(System.currentTimeMillis() - stopped < 60000);
            // Stopping the activity drops the connection; the wait makes sure the reconnect below
            // is a fresh one.
            waitUntil(() -> !SocketClient.getInstance().isConnected());
            comeBack(instrumentation, activity);
            waitUntil(() -> SocketClient.getInstance().isConnected() && socketSwitch.isChecked());
            // Coming back right away reconnects with no confirmation dialog.
            assertFalse(asksToReconnect(activity));
            clickDialogButton(AlertDialog.BUTTON_POSITIVE); // the partner accepts the terms of use, asked on resume
            waitUntil(() -> PaxisApplication.partnerModel.getPartner().isTOUAccepted());

            // Ten minutes away: it asks first, and OK reconnects.
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            // Backdating the stored time by ten minutes puts the return between the five and
            // thirty minute windows, where resume must ask before reconnecting.
            Prefs.putLong(activity, "LAST_SOCKET_BACKGROUND", System.currentTimeMillis() - 10 * 60000);
            comeBack(instrumentation, activity);
            assertTrue(asksToReconnect(activity));
            // Nothing reconnects until the dialog is answered.
            assertFalse(SocketClient.getInstance().isConnected());
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            waitUntil(() -> SocketClient.getInstance().isConnected() && socketSwitch.isChecked());

            // Forty minutes away: nothing happens.
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            // Forty minutes is past the thirty-minute window, so resume neither asks nor
            // reconnects, and the switch stays off.
            Prefs.putLong(activity, "LAST_SOCKET_BACKGROUND", System.currentTimeMillis() - 40 * 60000);
            comeBack(instrumentation, activity);
            waitUntil(() -> true);
            assertFalse(asksToReconnect(activity));
            assertFalse(SocketClient.getInstance().isConnected());
            assertFalse(socketSwitch.isChecked());

            // Acting as another teacher drops the connection and forgets it.
            socketSwitch.performClick();
            // Reconnects by hand so there is a live connection for the teacher change to drop.
            waitUntil(() -> SocketClient.getInstance().isConnected() && socketSwitch.isChecked());
            openDrawerItem(activity, R.id.teachers);
            RecyclerView teachers = activity.findViewById(R.id.teachers_recycler_view);
            waitUntil(() -> rowWithText(teachers, "Tina") != null);
            rowWithText(teachers, "Tina").performClick();
            // Confirms acting as the other teacher.
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            waitUntil(() -> !SocketClient.getInstance().isConnected() && !socketSwitch.isChecked());
            // The stored background time is reset to 0, so the dropped connection is not resumed
            // for the new teacher.
            assertEquals(0L, Prefs.getLong(activity, "LAST_SOCKET_BACKGROUND", -1));
        } finally {
            // Disconnects even after a failed assertion, so the connection does not reach the next
            // test.
            SocketClient.getInstance().disconnect();
        }
    }

    /** The user returns to the app: restart, start, resume. */
    private static void comeBack(Instrumentation instrumentation, MainActivity activity) {
        // Restart, start and resume are the lifecycle order of an activity coming back from
        // stopped.
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        // Runs main-looper tasks posted by those callbacks, so dialogs they open are shown before
        // the test checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every dialog shown so far, because others such as the terms-of-use dialog may also be
     * present, and matches a showing dialog by its message text.
     */
    private static boolean asksToReconnect(MainActivity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && activity.getString(R.string.socket_ReconnectConfirmMessage).contentEquals(message.getText())) return true;
        }
        return false;
    }

    /** A classroom display of Tom's joins the relay and records what it receives. */
    private static Socket joinDisplay(List<String[]> received) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives the display its own connection instead of sharing one with the app's
        // socket in the same process.
        options.forceNew = true;
        // Signs in as the same teacher account with the display device type, so it receives what
        // the app sends to that teacher's displays.
        options.query = "username=tom@example.org&password=teacher1&userType=teacher&deviceType=display";
        Socket display = IO.socket("http://127.0.0.1:8766", options);
        // Each entry is the event name and its first argument as text, which is the JSON the app
        // sent.
        for (String event : EVENTS) display.on(event, args -> received.add(new String[]{event, String.valueOf(args[0])}));
        display.connect();
        // Polls every 20 ms for at most ten seconds; the assertion below fails the test if the
        // display never connected.
        long end = System.currentTimeMillis() + 10000;
        while (!display.connected() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(display.connected());
        return display;
    }

    /**
     * Returns the latest payload for the event, or null if none arrived; screens may send the same
     * event more than once, and the latest reflects the current state.
     */
    private static String find(List<String[]> received, String event) {
        String last = null;
        for (String[] message : received) if (message[0].equals(event)) last = message[1];
        return last;
    }

    /** The latest message of the event the display got, as the JSON the app sent. */
    private static JsonObject payload(List<String[]> received, String event) {
        waitUntil(() -> find(received, event) != null);
        // find runs again here and may return a newer message than the one that ended the wait; it
        // is never null at this point.
        return JsonParser.parseString(find(received, event)).getAsJsonObject();
    }

    /**
     * Collects the state field of every message of the event in arrival order, so a sequence such
     * as INITIAL, PLAY, PAUSE can be checked as a whole.
     */
    private static List<String> states(List<String[]> received, String event) {
        List<String> states = new ArrayList<>();
        for (String[] message : received)
            if (message[0].equals(event)) states.add(JsonParser.parseString(message[1]).getAsJsonObject().get("state").getAsString());
        return states;
    }
}
