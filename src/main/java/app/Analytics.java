/*
 * Wraps one FirebaseAnalytics instance in a process-wide singleton and turns category and action
 * pairs into Firebase event names joined by an underscore, optionally carrying one name, title or
 * integer value parameter. getInstance returns null until initialize has run, and later initialize
 * calls keep the first instance.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics
{
    private static Analytics instance = null;

    private final FirebaseAnalytics firebase;

    public static void initialize(FirebaseAnalytics firebase)
    {
        if (instance == null)
            instance = new Analytics(firebase);
    }

    public static Analytics getInstance()
    {
        return instance;
    }

    private Analytics(FirebaseAnalytics firebase)
    {
        this.firebase = firebase;
    }

    /**
     * Lint is suppressed because the event name is built at runtime: category "menu" with action
     * "open" is logged as menu_open.
     */
    @SuppressLint("InvalidAnalyticsName")
    private void logBundleEvent(String category, String action, Bundle bundle)
    {
        firebase.logEvent(category + "_" + action, bundle);
    }

    @SuppressLint("InvalidAnalyticsName")
    public void logSimpleEvent(String category, String action)
    {
        Bundle bundle = new Bundle();

        firebase.logEvent(category + "_" + action, bundle);
    }

    public void logNamedEvent(String category, String action, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);

        logBundleEvent(category, action, bundle);
    }

    public void logTitledEvent(String category, String action, String title)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        logBundleEvent(category, action, bundle);
    }

    public void logValueEvent(String category, String action, Integer value)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);

        logBundleEvent(category, action, bundle);
    }

    /**
     * Uses Firebase's standard screen-view event, where screen_class is the activity's simple
     * class name and screen_name comes from the caller.
     */
    public void logScreenView(Activity activity, String name)
    {
        Bundle bundle = new Bundle();

        bundle.putString("screen_class", activity.getClass().getSimpleName());
        bundle.putString("screen_name" , name);

        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
