/*
 * Drives the songs screen end to end: signs in, waits for the three-song list and its downloaded
 * WAV files, opens one song to check title, lyrics and its player's start, pause and release, then
 * opens a song whose file was deleted. Finally it pauses the activity so the queued play is sent,
 * and reads the counts back from the server database. The media hooks are set before sign-in so
 * every player the app creates is captured.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.TransactionStore;
import common.TimeFormatter;

/** Songs listed from the server, their files downloaded, one played with its lyrics and counted. */
public class SongsJobTest extends AppTestCase {
    /**
     * Returns the played count of the song with this id; a song with no played field counts as 0,
     * and an id not in the array gives -1, so a missing song is never mistaken for an unplayed
     * one.
     */
    static int playedOnServer(int songId) {
        for (JsonElement e : serverDb().getAsJsonArray("songs")) {
            JsonObject song = e.getAsJsonObject();
            if (song.get("id").getAsInt() == songId) return song.has("played") ? song.get("played").getAsInt() : 0;
        }
        return -1;
    }

    @Test
    public void songIsListedDownloadedPlayedWithLyricsAndCounted() throws Exception {
        // Every source is answered with a 2000 ms duration and no preparation delay, so the shadow
        // player can prepare any file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players land here in creation order, letting the test inspect the player a screen made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.songs) instanceof SongsFragment);
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // the song files arrive after the teacher is picked, with no resume in between
        File[] files = {TimeFormatter.getFile(activity, "pax_hands.wav"), TimeFormatter.getFile(activity, "grannys_prize.wav"), TimeFormatter.getFile(activity, "tootle_time.wav")};
        // A WAV header alone is 44 bytes, so a longer file holds audio data.
        waitUntil(() -> files[0].length() > 44 && files[1].length() > 44 && files[2].length() > 44); // more than a WAV header

        waitUntil(() -> rowWithText(list, "PAX Hands") != null);
        // Cleared here so index 0 is the player made for the song opened next.
        players.clear();
        rowWithText(list, "PAX Hands").performClick();
        // Runs the pending fragment transaction and player setup before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SongFragment);
        assertEquals("PAX Hands", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Quiet hands, quiet feet,\nPAX is in our room.", ((TextView) activity.findViewById(R.id.tvLyrics)).getText().toString());
        assertEquals(Uri.fromFile(files[0]), players.get(0).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        activity.findViewById(R.id.ivPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        activity.onBackPressed(); // leaving the song frees its player
        // END is the state after release, so leaving must release the player and not merely stop
        // it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        assertTrue(files[2].delete()); // a song whose file is not there yet still opens with its lyrics
        rowWithText(activity.findViewById(R.id.rvSongs), "Tootle Time").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tootle Time", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity); // the play is sent
        waitUntil(() -> !TransactionStore.getCachedInstance().hasTransactions());
        // Only the song with id 1 was played with its file present; id 2 was never opened and
        // stays at 0.
        assertEquals(1, playedOnServer(1));
        assertEquals(0, playedOnServer(2));
    }
}
