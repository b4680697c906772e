/*
 * Checks the partner's visits screen, a WebView page loaded from the stub server with the
 * partner's credentials as extra headers. page() fetches the same URL with those headers to read
 * what the WebView shows, and tapEdit sends the WebView client the edit link found in that HTML.
 * Visits are added, edited and deleted through the PartnersVisitsDialogFragment, and server
 * refusals arriving after the dialog closes are forced by holding the server database's lock. The
 * second test changes the partner's grants on the server and reloads them, to cover a teacher with
 * no classes and having no teacher at all.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.shawnlin.numberpicker.NumberPicker;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

import app.sync.SyncManager;
import common.TimeFormatter;
import server.StubServers;

/** The partner's visits: the page for a period, adding, editing and deleting a visit, the PDF. */
public class PartnersVisitsJobTest extends AppTestCase {
    /** Spinners report a selection when laid out, as on a device (Robolectric's default reports it at once). */
    @Before
    public void realSpinnerSelection() {
        // Set before each test and cleared after it, so the property never leaks into other tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static PartnersVisitsFragment openVisits(MainActivity activity) {
        // screen() returns the current fragment, which after this click must be the visits screen.
        activity.findViewById(R.id.visits).performClick();
        return (PartnersVisitsFragment) screen(activity);
    }

    static AlertDialog visitDialog(MainActivity activity) {
        // Settles first so a dialog fragment just asked for is attached; null when no visit dialog
        // is shown.
        ReportsJobTest.settle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PartnersVisitsDialogFragment");
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    static String selected(AlertDialog dialog, int spinner) {
        // The spinners' items are Strings, read here as the selected item.
        return (String) ((Spinner) dialog.findViewById(spinner)).getSelectedItem();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The page the server gives for the fragment's URL and headers. */
    static String page(Fragment visits) {
        try {
            // Same URL and the same extra headers the WebView last used, so the server answers as
            // it did for the screen.
            URLConnection c = new URL(SurveyJobTest.loadedUrl(visits)).openConnection();
            shadowOf(SurveyJobTest.webView(visits)).getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any I/O failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Taps the page's edit link of the visit with these notes, as the WebView hands it to its client. */
    static void tapEdit(PartnersVisitsFragment visits, String notes) {
        String page = page(visits);
        // Finds the notes with spaces as %20 (as they appear in the link), then the last
        // "editVisit.html?" before them, which starts that visit's link.
        int start = page.lastIndexOf("editVisit.html?", page.indexOf(notes.replace(" ", "%20")));
        // The link runs to the closing quote; HTML's &amp; becomes & again, and the web base is
        // put in front.
        String link = SurveyJobTest.WEB + page.substring(start, page.indexOf('"', start)).replace("&amp;", "&");
        // true means the client took the link itself and opened the dialog instead of loading it.
        assertTrue(shadowOf(SurveyJobTest.webView(visits)).getWebViewClient().shouldOverrideUrlLoading(SurveyJobTest.webView(visits), link));
    }

    /** The partner's grants as changed elsewhere (the server's setpermissiongranted), then reloaded as on resume. */
    static void grant(String emails, int teachers) {
        // Changes the grants directly on the server; emails is a comma-separated list of quoted
        // addresses, and an empty list grants no one.
        api("setpermissiongranted", "{\"email\":\"partner@example.org\",\"password\":\"partner1\",\"permissions\":[" + emails + "]}");
        SyncManager.getInstance().loadPrizesAndTeachers();
        // The reload runs in the background, so the test waits until the expected number of
        // teachers is loaded.
        waitUntil(() -> PaxisApplication.partnerModel.getTeachersVisits().size() == teachers);
    }

    @Test
    public void visitsAreListedAddedEditedAndDeletedAndExported() throws Exception {
        MainActivity activity = signIn("Tom");
        // Teachers load after sign-in; the add dialog needs them.
        waitUntil(() -> PaxisApplication.partnerModel.getTeachersVisits().size() == 2);
        PartnersVisitsFragment visits = openVisits(activity);
        // The page starts at the later of midnight 90 days back and the school-year start; for
        // example, a school year that began 30 days ago wins. Milliseconds become seconds.
        long from = Math.max(SurveyJobTest.midnight(-90), TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime()) / 1000;
        assertEquals(SurveyJobTest.WEB + "partnersvisits/" + from + "/" + TimeFormatter.getLatestEndDate().getTime() / 1000,
                SurveyJobTest.loadedUrl(visits));
        // The partner's e-mail and password go as headers, not in the address; the page comes with them.
        assertEquals(Map.of("email", "partner@example.org", "password", "partner1"), shadowOf(SurveyJobTest.webView(visits)).getLastAdditionalHttpHeaders());
        assertTrue(page(visits).contains("Watched a full game."));

        // Add: the teacher acted for, the first of that teacher's classes, 30 minutes.
        shadowOf(activity).clickMenuItem(R.id.action_add_visit);
        AlertDialog dialog = visitDialog(activity);
        assertEquals("Tom Teacher", selected(dialog, R.id.sTeacher));
        assertEquals("Room 4", selected(dialog, R.id.sClass));
        assertEquals("00:30:00", text(dialog, R.id.tvDuration));
        ((Spinner) dialog.findViewById(R.id.sClass)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sPurpose)).setSelection(2);
        dialog.findViewById(R.id.tvDuration).performClick();
        ReportsJobTest.settle();
        AlertDialog durationPicker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) durationPicker.findViewById(R.id.npMinute)).setValue(45);
        durationPicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:45:00", text(dialog, R.id.tvDuration));
        // The date cannot go before the visit's date (now, for a new visit).
        dialog.findViewById(R.id.tvDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The earliest allowed date is no earlier than today's midnight.
        assertTrue(datePicker.getDatePicker().getMinDate() >= SurveyJobTest.midnight(0));
        datePicker.cancel();
        ((EditText) dialog.findViewById(R.id.etNotes)).setText("Modeled the game");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "The visit was saved.".equals(ShadowToast.getTextOfLatestToast()));
        // The page HTML escapes & as &amp;.
        assertTrue(page(visits).contains("ClassGUID=c0a80001-0000-4000-8000-000000000002&amp;Date="));
        assertTrue(page(visits).contains("Duration=2700&amp;Purpose=Modeling&amp;Notes=Modeled%20the%20game"));

        // Edit: the page's link opens the visit with its values; Save puts the change.
        tapEdit(visits, "Modeled the game");
        dialog = visitDialog(activity);
        assertEquals("Math 2", selected(dialog, R.id.sClass));
        assertEquals("Modeling", selected(dialog, R.id.sPurpose));
        assertEquals("Modeled the game", text(dialog, R.id.etNotes));
        ((EditText) dialog.findViewById(R.id.etNotes)).setText("Modeled two games");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save runs in the background, so the test polls the page until the new notes appear.
        waitUntil(() -> page(visits).contains("Modeled two games"));
        assertTrue(page(visits).contains("ClassGUID=c0a80001-0000-4000-8000-000000000002&amp;Date="));

        // Delete asks first.
        tapEdit(visits, "Modeled two games");
        // Neutral is Delete, which first asks in a confirmation dialog.
        visitDialog(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "The visit was deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page(visits).contains("Modeled two games"));

        // Turned down by the server (the class or the visit is gone) once the dialog has closed: each only says so.
        String failure = activity.getString(R.string.service_failure);
        // Renaming the class's GUID on the server makes the new visit's class unknown there; it is
        // set back after the failure.
        JsonObject room4 = serverAccount("tom@example.org").getAsJsonObject("data").getAsJsonArray("Classes").get(0).getAsJsonObject();
        room4.addProperty("GUID", "gone");
        shadowOf(activity).clickMenuItem(R.id.action_add_visit);
        tapWhileServerBusy(visitDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast(failure);
        room4.addProperty("GUID", "c0a80001-0000-4000-8000-000000000001");
        JsonArray serverVisits = serverDb().getAsJsonArray("visits");
        // Kept so the seeded visit can be put back after each removal.
        JsonElement seeded = serverVisits.get(0);
        tapEdit(visits, "Watched a full game.");
        // Removed after the dialog opened, so Save targets a visit the server no longer has.
        serverVisits.remove(seeded);
        tapWhileServerBusy(visitDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast(failure);
        serverVisits.add(seeded);
        tapEdit(visits, "Watched a full game.");
        serverVisits.remove(seeded);
        // The delete path, against the same removed visit.
        visitDialog(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        tapWhileServerBusy(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast(failure);
        serverVisits.add(seeded);

        // Offline, Share says so and the progress goes.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network; the original is kept and restored after the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The progress shows at once and goes once the no-connection toast appears.
        assertEquals(View.VISIBLE, visits.getView().findViewById(R.id.progress).getVisibility());
        waitForToast(activity.getString(R.string.service_noConnection));
        assertEquals(View.GONE, visits.getView().findViewById(R.id.progress).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Share: the PDF of the partner's visits.
        ReportsJobTest.shareAndCheckPdf(activity);
        // The PDF written to the cache directory has the partner's line on its first page.
        assertTrue(new PdfTextExtractor(new PdfReader(new File(activity.getCacheDir(), "report.pdf").getPath())).getTextFromPage(1).contains("For Paula Partner"));
        // Neither account's password appeared in any request address.
        assertFalse(StubServers.backend().accessLog.toString().matches(".*(partner1|teacher1).*"));

        // Year to date, then an earlier To: the page runs to the end of that day.
        visits.getView().findViewById(R.id.btnYear2Date).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(SurveyJobTest.midnight(-1));
        ReportsJobTest.pickDate(visits.getView().findViewById(R.id.tvDateTo), yesterday);
        // The page ends at today's midnight in seconds minus one, the last second of yesterday:
        // midnight T ms gives T/1000 − 1.
        assertTrue(SurveyJobTest.loadedUrl(visits).endsWith("/" + (SurveyJobTest.midnight(0) / 1000 - 1)));
    }

    /** Taps while the server is busy, so that it answers once the dialog has closed. */
    static void tapWhileServerBusy(View button) {
        // Holds the server database's monitor through the click and settle, so server work that
        // locks the same object waits and answers only once the dialog has closed.
        synchronized (serverDb()) {
            button.performClick();
            ReportsJobTest.settle();
        }
    }

    /** Waits for the toast, then forgets it. */
    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a later wait cannot match this same toast.
        ShadowToast.reset();
    }

    @Test
    public void visitDialogNeedsATeacherWithClasses() throws Exception {
        MainActivity activity = signIn("Tom");
        // Theo, granted now, has no classes: Save warns and the dialog stays.
        grant("\"tom@example.org\",\"tina@example.org\",\"theo@example.org\"", 3);
        PartnersVisitsFragment visits = openVisits(activity);
        activity.findViewById(R.id.ivVisitsAdd).performClick();
        AlertDialog dialog = visitDialog(activity);
        ((Spinner) dialog.findViewById(R.id.sTeacher)).setSelection(2);
        ReportsJobTest.settle();
        assertEquals("Theo Teacher", selected(dialog, R.id.sTeacher));
        assertEquals(activity.getString(R.string.partnersVisits_NoClasses), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Save repeats the warning and keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.partnersVisits_NoClasses), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The page lacks that edit link, so no visit was saved.
        assertFalse(page(visits).contains("editVisit.html?id=32"));

        // No teacher granted at all: the dialog says so and closes.
        grant("", 0);
        shadowOf(activity).clickMenuItem(R.id.action_add_visit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.partnersVisits_noValidTeacher), ShadowToast.getTextOfLatestToast());
        // The dialog fragment is gone: it closed after its toast.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PartnersVisitsDialogFragment"));
    }
}
