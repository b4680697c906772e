// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which the registry does
// not serve. Nothing is sent anywhere: logged events are dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    /**
     * Only SCREEN_VIEW is declared here, out of the library's many event name constants.
     */
    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
