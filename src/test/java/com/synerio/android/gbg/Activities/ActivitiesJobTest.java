package com.synerio.android.gbg.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.Prefs;
import zendesk.support.request.RequestActivity;

/** J32 support request (Zendesk RequestActivity) and J33 the small activities: each opens and does its part. */
public class ActivitiesJobTest extends AppTestCase {

    /** Before registering: the terms and privacy pages open in WebViewActivity, support asks anonymously. */
    @Test
    public void registerScreenOpensTermsPrivacyAndAnonymousSupport() throws Exception {
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "GUIDE_SHOW", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.TOU) != null);

        activity.findViewById(R.id.TOU).performClick();
        assertEquals("http://127.0.0.1:8765/web/tou.html", loadedPage(activity));
        activity.findViewById(R.id.PP).performClick();
        assertEquals("http://127.0.0.1:8765/web/privacy.html", loadedPage(activity));

        activity.findViewById(R.id.button_Support).performClick();
        List<String> lines = supportLines(activity);
        assertEquals("Name: anonymous", lines.get(0));
        assertEquals("E-mail: -", lines.get(1));
        assertTrue(lines.contains("APPLICATION_ID_com.synerio.gbg.partners"));
    }

    /** Signed in: support carries the partner and the device tags; video, recipe card, composer, templates, carousel. */
    @Test
    public void signedInPartnerOpensSupportAndTheSmallActivities() throws Exception {
        MainActivity activity = signIn("Tom");
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        activity.findViewById(R.id.support).performClick();
        List<String> lines = supportLines(activity);
        assertEquals("Name: Paula Partner", lines.get(0));
        assertEquals("E-mail: partner@example.org", lines.get(1));
        assertEquals(Arrays.asList("Android", "APPLICATION_ID_com.synerio.gbg.partners"), lines.subList(3, 5));
        assertEquals(Arrays.asList("VERSION_CODE_125", "VERSION_NAME_7.3"), lines.subList(lines.size() - 2, lines.size()));
        assertEquals(13, lines.size());

        // Harmonica: the video plays and the player closes at its end; the recipe card page is loaded.
        drawer.getMenu().performIdentifierAction(R.id.harmonica, 0);
        waitUntil(() -> activity.findViewById(R.id.btnVideo) != null);
        activity.findViewById(R.id.btnVideo).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("harmonica-video", video.getStringExtra("VIDEO_ID"));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        waitUntil(player::isFinishing); // the stand-in player's video has no length

        activity.findViewById(R.id.btnRecipe).performClick();
        assertEquals("http://127.0.0.1:8765/web/recipecards/harmonica", loadedPage(activity));

        // Composer: no text, no send; with text it hands the text back.
        SendMessageActivity composer = Robolectric.buildActivity(SendMessageActivity.class, SendMessageActivity.newIntent(activity, "")).setup().get();
        composer.findViewById(R.id.ibSend).performClick();
        assertEquals(activity.getString(R.string.sendMessage_enterText), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        ((TextView) composer.findViewById(R.id.etMessage)).setText("Well done today.");
        composer.findViewById(R.id.ibSend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        assertEquals("Well done today.", shadowOf(composer).getResultIntent().getStringExtra("MESSAGE_TEXT"));

        // Templates: the stored English ones, or the Spanish ones; a tap hands one back with the child's name.
        ConversationsTemplateActivity templates = Robolectric.buildActivity(ConversationsTemplateActivity.class,
                ConversationsTemplateActivity.createIntent(activity, "Sofia")).setup().get();
        RecyclerView list = templates.findViewById(R.id.conversations_recycler_view);
        assertTrue(rowWithText(list, "helped a classmate today.") != null);
        templates.findViewById(R.id.rbEs).performClick();
        assertNull(rowWithText(list, "helped a classmate today."));
        rowWithText(list, "ayudó a un compañero hoy.").performClick();
        assertEquals("Sofia ayudó a un compañero hoy.", shadowOf(templates).getResultIntent().getStringExtra("TEMPLATE"));
        assertTrue(templates.isFinishing());

        // Carousel: swiping to the next picture shows its position.
        CarouselActivity carousel = Robolectric.buildActivity(CarouselActivity.class,
                CarouselActivity.newIntent(activity, Arrays.asList("http://127.0.0.1:8765/files/a.jpg", "http://127.0.0.1:8765/files/b.jpg"))).setup().get();
        TextView position = carousel.findViewById(R.id.carouselPosition);
        assertEquals("1 / 2", position.getText().toString());
        ((ViewPager) carousel.findViewById(R.id.carouselPager)).setCurrentItem(1);
        assertEquals("2 / 2", position.getText().toString());
    }

    /** Starts the WebView screen the app just asked for; the page it loads, which the web server serves. */
    private static String loadedPage(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = intent.getComponent().getClassName().equals(RecipeCardActivity.class.getName()) ? RecipeCardActivity.class : WebViewActivity.class;
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        WebView webView = (WebView) findWebView(page.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return url;
    }

    private static View findWebView(View view) {
        if (view instanceof WebView) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Starts the support screen the app just asked for; its lines: name, e-mail, "Tags:", the tags. */
    private static List<String> supportLines(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), intent.getComponent().getClassName());
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        List<String> lines = new ArrayList<>();
        collectText(request.findViewById(android.R.id.content), lines);
        return lines;
    }

    private static void collectText(View view, List<String> lines) {
        if (view instanceof TextView) lines.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), lines);
    }
}
