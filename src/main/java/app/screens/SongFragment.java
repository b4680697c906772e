/*
 * Plays one song from a locally stored file while showing its title and lyrics, and mirrors the
 * playback over the socket client. Each play, pause, reset or completion updates the button image
 * and sets the player's volume. It also sends the current state, position in seconds, song and
 * lyrics scroll percent. Scrolling the lyrics sends a SCROLL update with the same data. The
 * MediaPlayer is created in onViewCreated and released in onDestroyView, so every method that
 * touches it depends on the view existing, and opening the fragment records the song as played in
 * TransactionStore.
 */
package app.screens;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.Analytics;
import app.SocketClient;
import app.TransactionStore;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.io.File;

import common.TimeFormatter;

public class SongFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, NestedScrollView.OnScrollChangeListener {
    private static final String TAG = SongFragment.class.getSimpleName();

    /**
     * SCROLL is only sent by sendScrollState and never stored in state, so updatePlayButton's
     * switch has no case for it.
     */
    public enum PlaybackState { PLAY, PAUSE, STOP, SCROLL }

    private int songId;
    private String fileName;
    private String title;
    private String lyrics;

    private MediaPlayer player;
    /**
     * Starts as PLAY, so the first updatePlayButton shows the pause image, matching the
     * player.start() call when the file is stored.
     */
    private PlaybackState state = PlaybackState.PLAY;

    private ImageView playButton;
    private ImageView resetButton;

    /**
     * Lyrics scroll position as a percentage, set in onScrollChange and sent with every state
     * update.
     */
    private double scrollPercent = 0;

    public SongFragment() {
        // Required empty public constructor
    }

    public static SongFragment newInstance(int id, String fileName, String title, String lyrics) {
        SongFragment fragment = new SongFragment();
        Bundle args = new Bundle();

        args.putInt("ARG_SONG_ID", id);
        args.putString("ARG_FILE_NAME", fileName);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_LYRICS", lyrics);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            songId = getArguments().getInt("ARG_SONG_ID");
            fileName = getArguments().getString("ARG_FILE_NAME");
            title = getArguments().getString("ARG_TITLE");
            lyrics = getArguments().getString("ARG_LYRICS");
        }

        // Runs on each onCreate, so a fragment recreated by the system records the song again;
        // songId is 0 when there are no arguments.
        TransactionStore.getCachedInstance().addSongPlayed(songId);
        // Needed for onCreateOptionsMenu to be called and add the help action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_song, container, false);
    }

    /**
     * Runs after every state change. Besides the button image, it reapplies the volume, muted
     * while the socket client is connected and full otherwise, and sends the state so the other
     * side hears of each change.
     */
    private void updatePlayButton() {
        switch (state) {
            case PLAY:
                playButton.setBackgroundResource(R.drawable.pause_btn);
                break;
            case PAUSE:
            case STOP:
                playButton.setBackgroundResource(R.drawable.start_btn);
                break;
        }

        final boolean isSocketConnected = SocketClient.getInstance().isConnected();
        player.setVolume(isSocketConnected ? 0 : 1, isSocketConnected ? 0 : 1);
        sendState();
    }

    /**
     * The clicked view is not used. Both layers are hidden, and showHelp sets the listener again
     * on the next open.
     */
    private static void hideHelp(View helpLayer, View helpText, View v)
    {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

    private void showHelp()
    {
        Analytics.getInstance().logSimpleEvent("Help", "Music");

        final View root = getView();

        final View helpLayer = root.findViewById(R.id.helpLayer);
        final View helpText = root.findViewById(R.id.help_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);

        helpLayer.setOnClickListener(v -> hideHelp(helpLayer, helpText, v));
    }

    /**
     * The position is sent in whole seconds by integer division, so 12,750 ms becomes 12.
     */
    private void sendState()
    {
        SocketClient.getInstance().sendSongState(state, player.getCurrentPosition() / 1000, PaxisApplication.dataModel.getSong(songId), scrollPercent);
    }

    private void sendScrollState()
    {
        SocketClient.getInstance().sendSongState(PlaybackState.SCROLL, player.getCurrentPosition() / 1000, PaxisApplication.dataModel.getSong(songId), scrollPercent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.tvTitle)).setText(title);

        TextView tvLyrics = view.findViewById(R.id.tvLyrics);

        // Html.fromHtml treats newlines as plain whitespace, so they are turned into <br> tags to
        // keep the line breaks.
        final String htmlLyrics = lyrics.replaceAll("\n","<br>");

        tvLyrics.setText(Html.fromHtml(htmlLyrics));

        NestedScrollView svLyrics = view.findViewById(R.id.svLyrics);
        svLyrics.setOnScrollChangeListener(this);

        ImageView ivLogo = view.findViewById(R.id.ivLogo);

        // Empty lyrics hide the text and show the logo instead.
        tvLyrics.setVisibility(lyrics.length() > 0 ? View.VISIBLE : View.GONE);
        ivLogo.setVisibility(lyrics.length() > 0 ? View.GONE : View.VISIBLE);

        playButton = view.findViewById(R.id.ivPlay);
        resetButton = view.findViewById(R.id.ivReset);

        playButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // Playback begins at once when the file is stored. Otherwise the player gets no data
        // source; the play and reset buttons still call it, and the download is not started here.
        if (TimeFormatter.isFileStored(getActivity(), fileName)) {
            File file = TimeFormatter.getFile(getActivity(), fileName);
            player = MediaPlayer.create(getActivity(), Uri.fromFile(file));
            player.start();
        }
        else
        {
            player = new MediaPlayer(); // no source yet: MediaPlayer.create would return null
            Log.d(TAG, "onViewCreated: Must download song file " + fileName);
        }

        player.setOnCompletionListener(this);

        updatePlayButton();
    }

    /**
     * Gives the percent of the scrollable distance: scrollY times 100, over the content range
     * minus the visible extent. With a range of 3000, an extent of 1000 and scrollY 500, the
     * result is 50000 / 2000 = 25.0.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final double scrolled = scrollY * 100.0;
        final double scrollRange = (v.computeVerticalScrollRange() - v.computeVerticalScrollExtent());
        this.scrollPercent = scrolled / scrollRange;

        sendScrollState();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));

        switch (v.getId())
        {
            case R.id.ivPlay:
                // Any state other than PLAY, including STOP after completion, starts playback;
                // PLAY pauses.
                if (state != PlaybackState.PLAY) {
                    player.start();
                    state = PlaybackState.PLAY;
                }
                else {
                    player.pause();
                    state = PlaybackState.PAUSE;
                }
                break;
            case R.id.ivReset:
                // Reset rewinds to the start and always ends in PLAY, whatever the state was.
                player.seekTo(0);
                player.start();
                state = PlaybackState.PLAY;
                break;
        }

        updatePlayButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Consumes the help action; other items go to the superclass.
            case R.id.action_help:
                showHelp();
                Log.d(TAG, "onOptionsItemSelected: Help");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");

        // Teardown reports the final position as PAUSE, then frees the player; a new view makes its own.
        player.pause();
        state = PlaybackState.PAUSE;

        sendState();
        player.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion: ");

        // STOP differs from PAUSE only in what is sent over the socket; both show the start image.
        state = PlaybackState.STOP;
        updatePlayButton();
    }
}
