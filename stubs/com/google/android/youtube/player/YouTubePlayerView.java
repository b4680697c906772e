// Stand-in for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player API (never
// published to a Maven registry). initialize() reports success on the main thread's next turn, as the real
// view does once its service is bound; the player it hands over plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This stub does not check the context, whereas the library's view throws
     * IllegalStateException unless its context is a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored, so initialization never fails in this stub; the library's can
        // report failure.
        handler.post(() -> listener.onInitializationSuccess(this, new SilentPlayer(), false));
    }

    private final class SilentPlayer implements YouTubePlayer {

        private PlayerStateChangeListener listener;
        private String videoId;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            handler.post(() -> {
                if (listener != null) {
                    listener.onLoading();
                    listener.onLoaded(this.videoId);
                }
            });
        }

        @Override
        public void play() {
            handler.post(() -> {
                if (listener != null) {
                    listener.onVideoStarted();
                    listener.onVideoEnded();
                }
            });
        }
    }
}
