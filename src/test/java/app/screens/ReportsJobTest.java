/*
 * Drives the reports screen, whose pages render JSON into a WebView template. pageJson pulls that
 * JSON back out of the last HTML loaded, so the assertions work on data rather than markup. Links
 * are followed through the WebView client's shouldOverrideUrlLoading, while dialogs, date pickers,
 * the class spinner and the view pager are driven directly. Page builds are posted with a delay,
 * so settle must run after anything that rebuilds a page and before pageJson is read again.
 * Changes are checked on the in-memory models, in the transaction store, on the server after a
 * flush, and in the cached PDF.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.synerio.android.gbg.Activities.AddGameActivity;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.TransactionsModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.TransactionStore;
import app.reports.GameDataFragment;
import app.reports.ScoreBoardFragment;
import app.reports.SpleemCountFragment;
import app.reports.ThermometerFragment;
import app.sync.SyncManager;
import common.TimeFormatter;

/** The reports screen: scoreboard, thermometer goals, game data and spleem counts, added games, the PDF. */
public class ReportsJobTest extends AppTestCase {
    /**
     * GUIDs of the two fixture games that the signed-in class starts with.
     */
    static final String GAME1 = "e0a80001-0000-4000-8000-000000000001", GAME2 = "e0a80001-0000-4000-8000-000000000002";

    /** Runs the main looper past the 100 ms the report pages wait before they build, and past a layout. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The screens and the pages they hold. */
    static List<Fragment> pages(MainActivity activity) {
        // Only one level of child fragments is scanned: the screens and the pages directly inside
        // them.
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }

    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Only resumed pages count, so a page left behind by a replaced screen is never returned;
        // the result is null when there is no match.
        for (Fragment f : pages(activity)) if (type.isInstance(f) && f.isResumed()) return type.cast(f);
        return null;
    }

    static WebView webView(Fragment f) {
        // The fragment must already have a view, otherwise getView returns null and this throws.
        return f.getView().findViewById(R.id.webview);
    }

    /** The JSON the page shows, as put in place of @@JsonData@@ in the asset template. */
    static JsonObject pageJson(Fragment f) {
        String html = shadowOf(webView(f)).getLastLoadDataWithBaseURL().data;
        // The marker "getElementById('report'), " is 26 characters long, so skipping it leaves
        // text that starts at the JSON object. If the marker is missing, indexOf gives -1 and
        // parsing starts at offset 25 instead.
        html = html.substring(html.indexOf("getElementById('report'), ") + 26);
        // The JsonReader reads a single value, so the script text after the object is never
        // parsed.
        return JsonParser.parseReader(new JsonReader(new StringReader(html))).getAsJsonObject();
    }

    /** Follows a link of the page, as the WebView does when the user taps it. */
    static void tapLink(Fragment f, String url) {
        // The client must report the URL as handled. Idling then runs whatever the tap posted,
        // such as a dialog or a page rebuild.
        assertTrue(shadowOf(webView(f)).getWebViewClient().shouldOverrideUrlLoading(webView(f), url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share from the menu: the server's PDF lands in the cache and is offered to other apps. */
    static void shareAndCheckPdf(MainActivity activity) throws Exception {
        File pdf = new File(activity.getCacheDir(), "report.pdf");
        // Deleting the file first means the later byte check proves a fresh download.
        pdf.delete();
        // Clearing earlier started intents lets the wait below see only the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/report.pdf"));
        // Every PDF file begins with the four ASCII bytes "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.US_ASCII));
    }

    static void pickDate(View picker, Calendar day) {
        picker.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePicker months are both 0-based, so the fields pass across
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener, which rebuilds the page with the new range.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(androidx.appcompat.app.AppCompatDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void type(android.app.Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static JsonArray rows(Fragment board) {
        return pageJson(board).getAsJsonArray("rows");
    }

    static String field(JsonArray list, int i, String name) {
        return list.get(i).getAsJsonObject().get(name).getAsString();
    }

    /** Adds a game through AddGameActivity as the reports menu starts it, and hands its result back. */
    static void addGame(MainActivity activity, int type, String minutes, String spleems, String note) {
        // Clearing first makes getNextStartedActivity return the intent for AddGameActivity and
        // nothing older.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_add_game);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not run the started activity, so the test builds AddGameActivity from
        // the captured intent itself.
        AddGameActivity add = Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
        // The form shows the class that the reports screen has selected.
        assertEquals("Room 4", ((TextView) add.findViewById(R.id.addGameClassName)).getText().toString());
        ((Spinner) add.findViewById(R.id.addGameType)).setSelection(type);
        ((EditText) add.findViewById(R.id.addGameMinutes)).setText(minutes);
        ((EditText) add.findViewById(R.id.addGameSpleems)).setText(spleems);
        ((EditText) add.findViewById(R.id.addGameNote)).setText(note);
        add.findViewById(R.id.addGameSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // RESULT_OK is fed back with the same intent and no data, as a real return would do;
        // settle then waits for the pages to rebuild.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void scoreboardEditsDeletesAndAddsGamesAndSharesThePdf() throws Exception {
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.reports) instanceof ReportsFragment);
        // The scoreboard is the resumed page on first opening, and it starts with the two fixture
        // games.
        ScoreBoardFragment board = page(activity, ScoreBoardFragment.class);
        assertEquals("Room 4", pageJson(board).get("className").getAsString());
        assertEquals(2, rows(board).size());
        assertEquals(GAME1, field(rows(board), 0, "GUID"));
        assertEquals("Reading time", field(rows(board), 0, "note"));

        // The order picked on the page is kept when the board is built again.
        shadowOf(webView(board)).getWebViewClient().shouldInterceptRequest(webView(board), SurveyJobTest.request("file:///android_asset/sorting.html?table=0&col=paxMinutes&dir=desc", "GET"));

        // The Note link opens the note editor; OK keeps the note on the game.
        tapLink(board, "file:///android_asset/editNote.html?GUID=" + GAME2);
        // The note editor's text field has the id gameAddFlag.
        type(ShadowDialog.getLatestDialog(), R.id.gameAddFlag, "Quiet reading");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Quiet reading", field(rows(board), 1, "note"));
        // The rebuilt board keeps the order picked earlier, because the HTML carries the same
        // sorting query.
        assertTrue(shadowOf(webView(board)).getLastLoadDataWithBaseURL().data.contains("sorting: '?table=0&col=paxMinutes&dir=desc'"));

        // The Delete link asks first; Yes drops the game from the board.
        tapLink(board, "file:///android_asset/deleteGame.html?GUID=" + GAME1);
        // The delete confirmation names the game's minutes, which are 5 for GAME1.
        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).contains("(5 PAX minutes)"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows(board).size());
        // With GAME1's 5 minutes gone, the total of 15 comes from GAME2 alone.
        assertEquals(15, pageJson(board).get("totalMinutes").getAsInt());

        // A game the board does not know cannot be changed.
        tapLink(board, "file:///android_asset/editNote.html?GUID=unknown");
        // An unknown GUID only produces a toast, and the board is left as it was.
        assertEquals(activity.getString(R.string.reports_EditDeleteGame_Cannot), ShadowToast.getTextOfLatestToast());

        // Add game: the pages are built again and show it.
        addGame(activity, 0, "20", "", "Added by hand");
        // Adding a game rebuilds the pages, so the old board reference is stale and is looked up
        // again.
        board = page(activity, ScoreBoardFragment.class);
        assertEquals("Added by hand", field(rows(board), 1, "note"));
        String added = field(rows(board), 1, "GUID");

        // The changes reach the server as the activity sends them on pause.
        SyncManager.getInstance().saveTransactions(null);
        // The flush is awaited until the store is empty, and only then are the server's games
        // read.
        waitUntil(() -> !TransactionStore.getCachedInstance().hasTransactions());
        String games = api("getappdatagames", null);
        // On the server the deleted game is gone, the edited note is present and the new GUID is
        // present.
        assertFalse(games.contains(GAME1));
        assertTrue(games.contains("Quiet reading"));
        assertTrue(games.contains(added));

        shareAndCheckPdf(activity);

        // Print: the PDF is fetched again and handed to the print framework.
        new File(activity.getCacheDir(), "report.pdf").delete();
        // Print downloads the PDF again; the progress view stays visible until the download ends.
        shadowOf(activity).clickMenuItem(R.id.action_print);
        View progress = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertTrue(new File(activity.getCacheDir(), "report.pdf").length() > 0);

        // Another screen and back: the pages go with their screen and come back once.
        openDrawerItem(activity, R.id.surveyReports);
        // After switching screens no resumed scoreboard remains.
        assertNull(page(activity, ScoreBoardFragment.class));
        openDrawerItem(activity, R.id.reports);
        settle();
        long boards = pages(activity).stream().filter(f -> f instanceof ScoreBoardFragment && f.isResumed()).count();
        // Coming back must build exactly one resumed scoreboard, so pages from the earlier visit
        // do not pile up.
        assertEquals(1, boards);
        // The rebuilt board is read from the stored games, and it shows the 2 rows left after the
        // delete and the add.
        assertEquals(2, rows(page(activity, ScoreBoardFragment.class)).size());
    }

    static AlertDialog goalDialog(MainActivity activity) {
        // Idling lets the dialog fragment show; it is then found by tag in the thermometer's
        // parent fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) page(activity, ThermometerFragment.class).getParentFragmentManager().findFragmentByTag("GoalDialogFragment")).getDialog();
    }

    static float sum(JsonObject report, int dataSet) {
        float total = 0;
        // Adds up every value of one dataset of the page JSON.
        for (JsonElement v : report.getAsJsonArray("dataSets").get(dataSet).getAsJsonObject().getAsJsonArray("values")) total += v.getAsFloat();
        return total;
    }

    static JsonArray lastClassGoals() {
        List<TransactionsModel.TransactionModel> list = TransactionStore.getCachedInstance().getTransactionsByObject(TransactionsModel.TransactionObject.Class);
        // The last Class transaction is serialised with Gson so its fields can be read by name; it
        // must be an Update, and its Goals array is returned.
        JsonObject last = new Gson().toJsonTree(list.get(list.size() - 1)).getAsJsonObject();
        assertEquals("Update", last.get("operation").getAsString());
        return last.getAsJsonObject("data").getAsJsonArray("Goals");
    }

    static void pickClass(Spinner classes, int position) {
        // A touch is dispatched before the selection changes, so the spinner receives user input
        // just as a real pick would give it.
        classes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        classes.setSelection(position);
        settle();
    }

    static void showPage(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        settle();
    }

    @Test
    public void goalsGameDataAndSpleemCountsFollowTheGamesAndTheDates() {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.reports);
        ClassModel room4 = PaxisApplication.dataModel.getClass("c0a80001-0000-4000-8000-000000000001");
        ThermometerFragment thermometer = page(activity, ThermometerFragment.class);
        // The class has no goal yet, so the page JSON carries no goalName.
        assertFalse(pageJson(thermometer).has("goalName"));

        // A new goal needs a name and a whole number of minutes above 0; the dialog stays open until then.
        thermometer.getView().findViewById(R.id.btnAddThermometer).performClick();
        AlertDialog dialog = goalDialog(activity);
        TextInputLayout name = dialog.findViewById(R.id.tilName), goal = dialog.findViewById(R.id.tilGoal);
        // With both fields empty, both layouts show an error and the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(name.getError());
        assertNotNull(goal.getError());
        type(dialog, R.id.tvName, "Winter goal");
        // "0" lets the name pass, but the goal must be above 0, so only the goal error stays.
        type(dialog, R.id.tvGoal, "0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(name.getError());
        assertNotNull(goal.getError());
        assertTrue(dialog.isShowing());
        assertTrue(room4.getGoals().isEmpty());
        type(dialog, R.id.tvGoal, "120");
        // Typing a valid figure clears the error at once, before OK is pressed.
        assertNull(goal.getError());
        // From goes back to the school year's start, no further; the games of the last days then count.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -5);
        pickDate(dialog.findViewById(R.id.tvDateFrom), from);
        dialog.findViewById(R.id.tvDateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Opening From again shows a minimum date equal to the school year's start.
        assertEquals(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime(), picker.getDatePicker().getMinDate());
        picker.cancel();
        // Worked numbers: the games of the last five days make 20 minutes, and 20 of 120 is 16.7
        // percent, shown as 16.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Winter goal", pageJson(thermometer).get("goalName").getAsString());
        assertEquals(20, pageJson(thermometer).get("paxMinutes").getAsInt());
        assertEquals(16, pageJson(thermometer).get("percent").getAsInt());
        // The new goal is queued as a Class Update transaction.
        assertEquals("Winter goal", lastClassGoals().get(0).getAsJsonObject().get("Name").getAsString());

        // The page's edit link opens the goal with its values; a new figure is saved on it.
        String guid = room4.getGoal(0).getGUID();
        tapLink(thermometer, "file:///android_asset/editThermometer.html?GUID=" + guid);
        dialog = goalDialog(activity);
        assertEquals("Winter goal", ((EditText) dialog.findViewById(R.id.tvName)).getText().toString());
        type(dialog, R.id.tvGoal, "60");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(60, room4.getGoal(0).getGoal());
        // With the goal cut to 60, 20 minutes gives 33.3 percent, shown as 33.
        assertEquals(33, pageJson(thermometer).get("percent").getAsInt());

        // Delete asks first, then removes the goal.
        tapLink(thermometer, "file:///android_asset/editThermometer.html?GUID=" + guid);
        // The neutral button is Delete, and the positive button confirms it.
        goalDialog(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(room4.getGoals().isEmpty());
        assertFalse(pageJson(thermometer).has("goalName"));
        // The Update transaction now carries an empty Goals list.
        assertEquals(0, lastClassGoals().size());

        // After the user picks another class, a new goal belongs to that class.
        Spinner classes = thermometer.getView().findViewById(R.id.tvClassName);
        pickClass(classes, 1);
        thermometer.getView().findViewById(R.id.btnAddThermometer).performClick();
        dialog = goalDialog(activity);
        type(dialog, R.id.tvName, "Math goal");
        type(dialog, R.id.tvGoal, "30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The goal goes to the second class and the page switches to it, while room4 keeps no
        // goal.
        assertEquals("Math goal", PaxisApplication.dataModel.getClass("c0a80001-0000-4000-8000-000000000002").getGoal(0).getName());
        assertEquals("Math 2", pageJson(thermometer).get("className").getAsString());
        assertTrue(room4.getGoals().isEmpty());
        // Reselecting position 0 makes the later pages report on room4 again.
        pickClass(classes, 0);

        // Game data: the two games of the last 20 weeks; games per day is the week's count / 5.
        showPage(activity, 2);
        JsonObject data = pageJson(page(activity, GameDataFragment.class));
        // Each value is one week's game count divided by 5, so the sum times 5 gives back the 2
        // games.
        assertEquals(2, Math.round(sum(data, 0) * 5));
        // The dataset has exactly one value for each week label.
        assertEquals(data.getAsJsonArray("weeks").size(), data.getAsJsonArray("dataSets").get(0).getAsJsonObject().getAsJsonArray("values").size());

        // A timer game added by hand counts on the spleem pages: 6 spleems in 10 minutes = 36 an hour.
        // A counted game of target spleems only (3 in 10 minutes, 4 students) counts on the target page alone.
        PaxisApplication.games.add(new GameModel(room4.getGUID(), "", "", new Date(), 600, 0, 1, -1, 3,
                new ArrayList<>(), new ArrayList<>(), 1, "", GameModel.GameTypeEnum.Timer, GameModel.GameConditionEnum.FullGame));
        // Worked numbers: 6 spleems in 10 minutes is 6 × 60 / 10 = 36 an hour.
        addGame(activity, 1, "10", "6", "");
        showPage(activity, 3);
        JsonObject spleem = pageJson(page(activity, SpleemCountFragment.class));
        assertEquals(6f, sum(spleem, 0), 0.01);
        assertEquals(36f, sum(spleem, 1), 0.01);
        // The bar baseline is the hourly rate, written as the string "36.0".
        assertEquals("36.0", spleem.getAsJsonObject("bars").get("baseline").getAsString());
        showPage(activity, 4);
        JsonObject target = null;
        // The target page is the same fragment class as the other spleem page, so it is told apart
        // by its SPLEEM_TYPE argument.
        for (Fragment f : pages(activity))
            if (f.getArguments() != null && f.getArguments().get("SPLEEM_TYPE") == SpleemCountFragment.SpleemType.Target) target = pageJson(f);
        assertEquals(3f, sum(target, 0), 0.01);
        // 3 spleems in 10 minutes is 18 an hour, and shared by 4 students that is 4.5 each.
        assertEquals(18f, sum(target, 1), 0.01);
        assertEquals(4.5f, sum(target, 2), 0.01);

        // Date range: From today leaves the earlier games out; Year to date brings them back.
        showPage(activity, 0);
        ScoreBoardFragment board = page(activity, ScoreBoardFragment.class);
        assertEquals(2, rows(board).size());
        // A From date of today leaves out both fixture games, which are older.
        pickDate(board.getView().findViewById(R.id.tvDateFrom), Calendar.getInstance());
        assertEquals(0, rows(board).size());
        // Year to date sets From back to the school year's start.
        board.getView().findViewById(R.id.btnYear2Date).performClick();
        assertEquals(2, rows(board).size());
        // An earlier To then takes in the whole of that day, on the board and on the game data page.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A game at 23:59 is only included if To covers the whole of that day.
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 59);
        PaxisApplication.games.add(new GameModel(room4.getGUID(), "", "", yesterday.getTime(), 600, 1, 2, 0, 0,
                new ArrayList<>(), new ArrayList<>(), 0, "Late game", GameModel.GameTypeEnum.Game, GameModel.GameConditionEnum.FullGame));
        pickDate(board.getView().findViewById(R.id.tvDateTo), yesterday);
        assertTrue(rows(board).toString().contains("Late game"));
        board.getView().findViewById(R.id.btnYear2Date).performClick();
        // After Year to date, From shows the school year's start in the device's short date
        // format.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel)),
                ((TextView) board.getView().findViewById(R.id.tvDateFrom)).getText().toString());
        showPage(activity, 2);
        GameDataFragment gameData = page(activity, GameDataFragment.class);
        gameData.getView().findViewById(R.id.btnYear2Date).performClick();
        pickDate(gameData.getView().findViewById(R.id.tvDateTo), yesterday);
        // Game data now counts 3 games: the two fixture games and the late game. The games added
        // today fall after the To date.
        assertEquals(3, Math.round(sum(pageJson(gameData), 0) * 5));
    }
}
