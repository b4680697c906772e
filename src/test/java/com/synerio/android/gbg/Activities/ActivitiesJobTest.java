/*
 * Drives the app's screens under Robolectric and checks the activities they start: the terms and
 * privacy pages, the Zendesk support request, the harmonica video player and its recipe card. Each
 * click makes the activity record a started intent. The helpers take the next intent from the
 * shadow's queue, build the target activity from it, and read either the page its WebView loaded
 * or the tags the support intent carries. Each helper consumes exactly one intent, so every click
 * and its helper call must stay paired and in order.
 */
package com.synerio.android.gbg.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import common.Prefs;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.request.RequestActivity;

/** The support request (Zendesk RequestActivity) and the small activities: each opens and does its part. */
public class ActivitiesJobTest extends AppTestCase {

    /** Before registering: the terms and privacy pages open in WebViewActivity, support asks anonymously. */
    @Test
    public void registerScreenOpensTermsPrivacyAndAnonymousSupport() {
        // Turning the guide off keeps the first launch from starting GuideActivity, whose intent
        // would otherwise be the next one the helpers take.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "GUIDE_SHOW", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.TOU) != null);

        activity.findViewById(R.id.TOU).performClick();
        assertEquals("http://127.0.0.1:8765/web/tou.html", loadedPage(activity));
        activity.findViewById(R.id.PP).performClick();
        assertEquals("http://127.0.0.1:8765/web/privacy.html", loadedPage(activity));

        activity.findViewById(R.id.button_Support).performClick();
        List<String> tags = supportTags(activity);
        // With no one signed in, the support identity has neither a name nor an email; the cast
        // expects the app to have set an anonymous identity.
        AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
        assertNull(identity.getName());
        assertNull(identity.getEmail());
        // The second tag holds the application id; the first tag is checked in the signed-in test.
        assertEquals("APPLICATION_ID_com.synerio.gbg.partners", tags.get(1));
    }

    /** Signed in: support carries the partner and the device tags; the harmonica video and recipe card. */
    @Test
    public void signedInPartnerOpensSupportAndTheSmallActivities() {
        MainActivity activity = signIn("Tom");

        activity.findViewById(R.id.support).performClick();
        List<String> tags = supportTags(activity);
        AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
        // Once signed in, the identity takes the seeded partner's name and email.
        assertEquals("Paula Partner", identity.getName());
        assertEquals("partner@example.org", identity.getEmail());
        assertEquals(Arrays.asList("Android", "APPLICATION_ID_com.synerio.gbg.partners"), tags.subList(0, 2));
        // Tags 8 and 9 carry the version code and version name; the entries between index 2 and 8
        // are not checked here.
        assertEquals(Arrays.asList("VERSION_CODE_125", "VERSION_NAME_7.3"), tags.subList(8, 10));

        // Harmonica: the video plays and the player closes at its end; the recipe card page is loaded.
        openDrawerItem(activity, R.id.harmonica);
        waitUntil(() -> activity.findViewById(R.id.btnVideo) != null);
        activity.findViewById(R.id.btnVideo).performClick();
        // The video button starts PlayVideoActivity with the video id as an extra, and the test
        // builds the player from that same intent.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("harmonica-video", video.getStringExtra("VIDEO_ID"));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        waitUntil(player::isFinishing); // the stand-in player's video has no length

        activity.findViewById(R.id.btnRecipe).performClick();
        assertEquals("http://127.0.0.1:8765/web/recipecards/harmonica", loadedPage(activity));
    }

    /** Starts the WebView screen the app just asked for; the page it loads. */
    private static String loadedPage(Activity from) {
        // Only RecipeCardActivity is told apart; any other target is built as WebViewActivity. The
        // WebView is found by walking the decor view, and the shadow reports the last URL passed
        // to loadUrl.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = intent.getComponent().getClassName().equals(RecipeCardActivity.class.getName()) ? RecipeCardActivity.class : WebViewActivity.class;
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf((WebView) findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search in child index order; returns the first WebView found, or null when the
     * tree holds none.
     */
    private static View findWebView(View view) {
        if (view instanceof WebView) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The support request the app just opened: its tags. */
    private static List<String> supportTags(Activity from) {
        // Takes the next started intent and fails unless it targets Zendesk's RequestActivity, so
        // the support click must come right before this call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), intent.getComponent().getClassName());
        // The tags travel as a string array list under the request screen's extra key; the result
        // is null if the intent has no such extra.
        return intent.getStringArrayListExtra("zendesk.support.request.TAGS");
    }
}
