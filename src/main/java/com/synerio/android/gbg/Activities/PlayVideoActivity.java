/*
 * Plays one YouTube video whose id arrives in the VIDEO_ID extra, starting playback once it loads
 * and closing the screen when it ends. onCreate starts player initialization; on success the
 * player gets a state listener and the video is cued. On a recoverable failure the library's error
 * dialog is shown, and onActivityResult retries initialization when that dialog returns.
 */
package com.synerio.android.gbg.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.synerio.gbg.partners.R;

public class PlayVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final String TAG = "PlayVideoActivity";

    /**
     * Request code that ties the recovery dialog to the retry in onActivityResult.
     */
    private static final int RECOVERY_REQUEST = 654987;

    private String videoId;

    private YouTubePlayerView youTubeView;
    private YouTubePlayer player;


    /**
     * Builds the Intent that starts this screen with the video id under VIDEO_ID, which onCreate
     * reads through getExtras.
     */
    public static Intent createIntent(Context context, String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_ID", videoId);

        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
        // When the player was restored, no listener is set, no video is cued and the player field
        // is left unassigned.
        if (!wasRestored) {
            player = youTubePlayer;

            player.setPlayerStateChangeListener(new PlaybackListener());
            // cueVideo loads the video without playing it; playback starts in
            // PlaybackListener.onLoaded.
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // Unrecoverable errors only show a toast with the reason put into the player_error
            // string; the screen stays open.
            Toast.makeText(this, String.format(getString(R.string.player_error), errorReason.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);

        youTubeView = findViewById(R.id.youtube_view);
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);

        videoId = getIntent().getExtras().getString("VIDEO_ID");
    }

    /**
     * Logs each player state change; state holds the latest one only for the log message.
     */
    private final class PlaybackListener implements YouTubePlayer.PlayerStateChangeListener {

        String state = "UNINITIALIZED";

        @Override
        public void onAdStarted() {
            state = "AD_STARTED";
            Log.d(TAG, state);
        }

        @Override
        public void onLoaded(String videoId) {
            // Once loaded, the video is played right away; player was assigned in
            // onInitializationSuccess before this listener was attached.
            state = String.format("LOADED %s", videoId);
            Log.d(TAG, state);

            // automatically start the play back when video is ready to start
            player.play();


        }

        @Override
        public void onVideoStarted() {
            state = "VIDEO_STARTED";
            Log.d(TAG, state);
        }

        @Override
        public void onVideoEnded() {
            // Ending the video closes the activity, returning to the previous screen.
            state = "VIDEO_ENDED";
            Log.d(TAG, state);
            finish();
        }

        @Override
        public void onLoading() {
            state = "LOADING";
            Log.d(TAG, state);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // Errors are only logged, and the screen stays open.
            state = "ERROR (" + reason + ")";
            Log.d(TAG, state);
        }
    }

}
