/*
 * Checks that the harmonica screen's play button makes exactly one MediaPlayer for the
 * harmonica_final raw resource and starts it, and that the player reaches END once the one-second
 * clip has played.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The harmonica screen plays its sound. */
public class HarmonicaJobTest extends AppTestCase {
    @Test
    public void playButtonPlaysTheHarmonica() {
        // Robolectric's MediaPlayer knows no media until told; every source lasts a second here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.harmonica) instanceof HarmonicaFragment);
        // Cleared after opening the screen, so only players made by the button are counted.
        players.clear();
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(1, players.size());
        assertEquals(R.raw.harmonica_final, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Two seconds, well past the 1000 ms clip, so completion and release both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // played through, then freed
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
