// Stand-in for com.google.android.youtube.player.YouTubePlayer of the YouTube Android Player API (never
// published to a Maven registry). The player it stands for plays nothing: it reports the events of a video
// of no length to the state-change listener.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * This stub declares only three of the library's error reasons.
     */
    enum ErrorReason {
        NOT_PLAYABLE,
        INTERNAL_ERROR,
        UNKNOWN
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void cueVideo(String videoId);

    void play();
}
