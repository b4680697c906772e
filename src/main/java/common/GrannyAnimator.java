/*
 * Plays the sounds of an animation: one MediaPlayer per raw resource, each posted on a main-thread
 * Handler after its own delay from start(). stop() cancels the sounds not yet started and releases
 * those still playing. A player that completes releases itself and leaves the list, so the list
 * holds only sounds still playing.
 */
package common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the sounds of an animation: each raw resource starts at its own offset in ms from start().
 */
public class GrannyAnimator
{
    private final Context context;
    private final int[] soundResIds;
    private final int[] startOffsets;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPlayer> players = new ArrayList<>();
    private float volume = 1;

    public GrannyAnimator(Context context, int[] soundResIds, int[] startOffsets)
    {
        // The application context is kept, so pending sounds do not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.soundResIds = soundResIds;
        this.startOffsets = startOffsets;
    }

    public void setVolume(float volume)
    {
        // Read when each sound starts, so it affects only sounds started after this call.
        this.volume = volume;
    }

    public void start()
    {
        if (soundResIds == null)
            return;

        // startOffsets needs at least as many entries as soundResIds, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < soundResIds.length; i++)
        {
            final int resId = soundResIds[i];
            // i changes on each pass, so the id goes into a local that the lambda can capture.
            handler.postDelayed(() -> play(resId), startOffsets[i]);
        }
    }

    public void stop()
    {
        // The null token removes every pending callback on this private handler, that is, every
        // sound not yet started.
        handler.removeCallbacksAndMessages(null);

        for (MediaPlayer player : players)
        {
            player.release();
        }
        players.clear();
    }

    private void play(int resId)
    {
        // MediaPlayer.create returns null when the sound cannot be prepared.
        final MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null)
            return;

        players.add(player);
        player.setVolume(volume, volume);
        player.setOnCompletionListener(mp ->
        {
            // Taken off the list before release, so stop() never releases it a second time.
            players.remove(mp);
            mp.release();
        });
        player.start();
    }
}
