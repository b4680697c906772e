/*
 * Covers two web screens. The survey reports pager holds two SurveyReportsFragment tabs whose
 * WebViews load a period address built in seconds since the epoch, with credentials sent as
 * headers; date picking, the note link and PDF sharing go through ReportsJobTest helpers. The
 * implementation survey is checked for needing a network, showing help once, and locking the
 * drawer between a modified.html fetch and a saved.html post, which the test feeds straight to the
 * WebView client. The helpers here find WebViews, loaded addresses and tabs, and build requests
 * and midnight timestamps.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import common.Prefs;
import common.TimeFormatter;
import server.StubServers;

/** Survey reports and the implementation survey page. */
public class SurveyJobTest extends AppTestCase {
    static final String WEB = "http://127.0.0.1:8765/web/";

    static WebView webView(Fragment f) {
        return f.getView().findViewById(R.id.webview);
    }

    static String loadedUrl(Fragment f) {
        // The shadow keeps the last address given to loadUrl, javascript: ones included, which is
        // how the note callback becomes visible.
        return shadowOf(webView(f)).getLastLoadedUrl();
    }

    /** A request the page makes (a fetch, a form post), as the WebView hands it to its client. */
    static WebResourceRequest request(String url, String method) {
        // Only the address and method vary; the other members return fixed values and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Local midnight of the day daysFromToday away, in milliseconds; for example -2 gives the
     * start of the day before yesterday, and Calendar.add carries across month ends.
     */
    static long midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Matches on the LIST_TYPE argument and requires a resumed page; null when none is resumed,
     * which shows the tabs gone after leaving.
     */
    static SurveyReportsFragment tab(MainActivity activity, SurveyReportsFragment.ListType type) {
        for (Fragment page : ReportsJobTest.pages(activity))
            if (page instanceof SurveyReportsFragment && page.isResumed() && page.getArguments().getSerializable("LIST_TYPE") == type) return (SurveyReportsFragment) page;
        return null;
    }

    @Test
    public void surveyReportsShowThePeriodSaveANoteAndShareThePdf() throws Exception {
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.surveyReports) instanceof SurveyReportsPagerFragment);
        SurveyReportsFragment condensed = tab(activity, SurveyReportsFragment.ListType.Condensed);
        SurveyReportsFragment complete = tab(activity, SurveyReportsFragment.ListType.CompleteDataset);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(midnight(0));
        from.add(Calendar.WEEK_OF_YEAR, -20);
        // The default period starts 20 weeks before today's midnight but never before the school
        // year start, hence the max; both ends are divided by 1000 because the address uses
        // seconds.
        String period = "/" + Math.max(from.getTimeInMillis(), TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime()) / 1000
                + "/" + TimeFormatter.getLatestEndDate().getTime() / 1000;
        assertEquals(WEB + "condensed" + period, loadedUrl(condensed));
        assertEquals(WEB + "completedataset" + period, loadedUrl(complete));
        // The teacher's e-mail and password go as headers, not in the address; the page comes with them.
        assertEquals(Map.of("email", "tom@example.org", "password", "teacher1"), shadowOf(webView(condensed)).getLastAdditionalHttpHeaders());
        assertTrue(PartnersVisitsJobTest.page(condensed).contains("Implementation surveys"));

        // A picked From date reloads the page for the new period; Year to date goes back to the year's start.
        from.setTimeInMillis(midnight(-2));
        ReportsJobTest.pickDate(condensed.getView().findViewById(R.id.tvDateFrom), from);
        // A new From date replaces the start with that day's midnight while the end stays the
        // latest end date.
        assertEquals(WEB + "condensed/" + midnight(-2) / 1000 + "/" + TimeFormatter.getLatestEndDate().getTime() / 1000, loadedUrl(condensed));
        condensed.getView().findViewById(R.id.btnYear2Date).performClick();
        assertTrue(loadedUrl(condensed).startsWith(WEB + "condensed/" + TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime() / 1000 + "/"));
        // An earlier To then runs to the end of that day.
        from.setTimeInMillis(midnight(-1));
        ReportsJobTest.pickDate(condensed.getView().findViewById(R.id.tvDateTo), from);
        // A To date ends at the last second of its day: for yesterday, today's midnight in seconds
        // minus 1.
        assertTrue(loadedUrl(condensed).endsWith("/" + (midnight(0) / 1000 - 1)));

        // The page's note link opens the note editor; OK saves the note and the page is told.
        assertTrue(shadowOf(webView(condensed)).getWebViewClient().shouldOverrideUrlLoading(webView(condensed), WEB + "editNote.html?SurveyID=s41&Notes=Old%20note"));
        shadowOf(Looper.getMainLooper()).idle();
        EditText note = ShadowDialog.getLatestDialog().findViewById(R.id.surveyNote);
        assertEquals("Old note", note.getText().toString());
        note.setText("Uses the vision every day");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The page learns of the saved note through a javascript: address loaded after the save,
        // so the test waits for it.
        waitUntil(() -> loadedUrl(condensed).startsWith("javascript:"));
        assertEquals("javascript:changeNote(\"s41\", \"Uses the vision every day\");", loadedUrl(condensed));
        assertEquals("Uses the vision every day", serverDb().getAsJsonArray("surveys").get(0).getAsJsonObject().get("Notes").getAsString());

        ReportsJobTest.shareAndCheckPdf(activity);
        assertFalse(StubServers.backend().accessLog.toString().contains("teacher1"));

        // Another screen and back: the tabs go with their screen and come back once; Share still works.
        openDrawerItem(activity, R.id.reports);
        // After leaving, no condensed tab is resumed.
        assertEquals(null, tab(activity, SurveyReportsFragment.ListType.Condensed));
        openDrawerItem(activity, R.id.surveyReports);
        // Exactly two resumed tabs on return, so coming back does not stack a second set of pages.
        assertEquals(2, ReportsJobTest.pages(activity).stream().filter(f -> f instanceof SurveyReportsFragment && f.isResumed()).count());
        ReportsJobTest.shareAndCheckPdf(activity);
    }

    @Test
    public void surveyPageLocksTheDrawerWhileChangedAndReleasesItWhenSaved() throws Exception {
        MainActivity activity = signIn("Tom");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The survey needs the network.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the item shows a toast and stays on the current screen; the saved
        // info is restored right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.implementationSurvey).performClick();
        assertFalse(screen(activity) instanceof SurveyFragment);
        assertEquals(activity.getString(R.string.service_noConnection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        activity.findViewById(R.id.implementationSurvey).performClick();
        SurveyFragment survey = (SurveyFragment) screen(activity);
        String url = loadedUrl(survey);
        assertEquals(WEB + "survey/partner@example.org/tom@example.org/1", url);
        // Help shows on the first visit only.
        assertEquals(View.VISIBLE, survey.getView().findViewById(R.id.helpLayer).getVisibility());
        // The first visit writes false over the default true, which is why the later visit hides
        // the help layer.
        assertFalse(Prefs.getBoolean(activity, "HELP_COMPLETE_SURVEY_FIRST_VISIT", true));

        // An answer changes: the page fetches modified.html; the drawer locks and Back stays.
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        WebViewClient client = shadowOf(webView(survey)).getWebViewClient();
        // The fetch is the app's signal that an answer changed; its return value is not checked.
        client.shouldInterceptRequest(webView(survey), request(base + "modified.html", "GET"));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onBackPressed();
        assertTrue(screen(activity) instanceof SurveyFragment);
        // The drawer button asks before leaving; Cancel keeps the survey and the lock.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(activity.getString(R.string.survey_leave), ReportsJobTest.message((AlertDialog) ShadowDialog.getLatestDialog()));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // Saved: the form posts to saved.html; the drawer is free again.
        client.shouldInterceptRequest(webView(survey), request(base + "saved.html", "POST"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onBackPressed();
        assertFalse(screen(activity) instanceof SurveyFragment);

        // Changed again and left through the question's OK: the drawer is released.
        activity.findViewById(R.id.implementationSurvey).performClick();
        survey = (SurveyFragment) screen(activity);
        assertEquals(View.GONE, survey.getView().findViewById(R.id.helpLayer).getVisibility());
        shadowOf(webView(survey)).getWebViewClient().shouldInterceptRequest(webView(survey), request(base + "modified.html", "GET"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Confirming the question releases the lock even though nothing was saved.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }
}
