// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube Android Player
// API (never published to a Maven registry).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR;

    /**
     * Only SERVICE_MISSING counts as recoverable in this stub; the library has further service
     * errors that also count.
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
