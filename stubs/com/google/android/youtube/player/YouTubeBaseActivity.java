// Stand-in for com.google.android.youtube.player.YouTubeBaseActivity of the YouTube Android Player API
// (a jar never published to a Maven registry).
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty in this stub; the library's class forwards its lifecycle to the YouTubePlayerView
 * instances it holds.
 */
public class YouTubeBaseActivity extends Activity {
}
