/*
 * Base class for the app's Robolectric tests and their shared helpers. Each test starts the
 * in-process servers first and stops them afterwards. It then resets the process-wide singletons,
 * the event subject and FileProvider's cache, so the next test's Application starts from nothing.
 * The helpers act as a user would: they sign in through the real screens, open drawer entries,
 * click dialog buttons, find and swipe list rows, and run the main looper until asynchronous
 * server replies have landed. Other helpers read or call the test server directly, bypassing the
 * app, so tests can check what it stored.
 */
package com.synerio.android.gbg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;
import com.evernote.android.job.JobManager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synerio.gbg.partners.R;

import common.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;

import app.Analytics;
import app.EventBus;
import app.AppGuid;
import app.SocketClient;
import app.TransactionStore;
import app.sync.SyncManager;
import server.Backend;
import server.StubServers;

/** Base of the app's tests: the stand-in servers run in the test's JVM, fresh from the seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Runs before each test, ahead of any activity the test builds, so the first server call
     * already finds the servers up.
     */
    @Before
    public void startServers() throws Exception {
        StubServers.start();
    }

    @After
    public void stopServers() throws Exception {
        StubServers.stop();
        // Each test starts the Application again in the same class loader, so the singletons made with the
        // previous Application are dropped (Cloudinary allows one init per process).
        if (SocketClient.getInstance() != null) SocketClient.getInstance().disconnect();
        // Every listed type keeps its singleton in a static field named instance, except
        // MediaManager, which uses _instance. Setting each field to null lets the next Application
        // build new singletons, and a missing field throws and fails the teardown.
        for (Class<?> type : new Class<?>[]{MediaManager.class, JobManager.class, TransactionStore.class, SyncManager.class, SocketClient.class, AppGuid.class, Analytics.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField(type == MediaManager.class ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Screens of earlier tests are never destroyed: their subscriptions go with the old event subject.
        java.lang.reflect.Field subject = EventBus.class.getDeclaredField("subject");
        subject.setAccessible(true);
        // Only the subject is replaced, so the bus object returned by getInstance stays the same
        // for later code.
        subject.set(EventBus.getInstance(), PublishSubject.create());
        // FileProvider keeps the cache folder of an earlier test's Application.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is FileProvider's static map of path roots by authority; emptying it makes
        // FileProvider read the roots again for the new Application.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Starts the app past its guide and signs in as a user would: the seeded partner logs in,
     * confirms the school, and picks the granted teacher with this name on the teacher choice.
     */
    public static MainActivity signIn(String teacherName) {
        // The guide is turned off first so the launch does not start GuideActivity.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "GUIDE_SHOW", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the register screen to the login form for an existing account, which is then
        // filled with the seeded partner's credentials.
        activity.findViewById(R.id.button_havePassword).performClick();
        ((TextView) activity.findViewById(R.id.teacherMail)).setText("partner@example.org");
        ((TextView) activity.findViewById(R.id.password)).setText("partner1");
        // The intro dialog is remembered so that the wait below looks for a new dialog, the school
        // confirmation that follows the login reply.
        android.app.Dialog intro = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.button_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != intro && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The teacher list comes from the server, so both the list and the named row must appear
        // before the click.
        waitUntil(() -> activity.findViewById(R.id.teachers_recycler_view) != null
                && rowWithText(activity.findViewById(R.id.teachers_recycler_view), teacherName) != null);
        rowWithText(activity.findViewById(R.id.teachers_recycler_view), teacherName).performClick();
        // Confirms the chosen teacher; the list then leaving the layout marks the teacher choice
        // as finished.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> activity.findViewById(R.id.teachers_recycler_view) == null);
        // The teacher's data is loaded once more, as on a resume; its song list comes last.
        waitUntil(() -> !PaxisApplication.dataModel.getSongs().isEmpty());
        return activity;
    }

    /** Opens a drawer entry as a tap on it does, and lets the screen build; the screen shown. */
    public static Fragment openDrawerItem(MainActivity activity, int id) {
        // Calls the navigation listener directly instead of tapping the drawer; the id must exist
        // in nav_view's menu.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // idleFor advances the looper clock by 300 ms and runs every task due by then, including
        // those posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen(activity);
    }

    /** The screen in the main frame. */
    public static Fragment screen(MainActivity activity) {
        // Idles first so pending fragment transactions are committed before the frame is read;
        // returns null when the frame holds no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static String notesTitle(MainActivity activity) {
        // This title is where the drawer shows the unread count, as in "Parent notes (5)".
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notes).getTitle().toString();
    }

    /**
     * Swipes a row to the right as ItemTouchHelper reports it once the gesture ends (Robolectric
     * plays no touch gestures): only when the list's swipe callback allows it. Returns whether it did.
     */
    public static boolean swipe(RecyclerView list, View row) {
        try {
            // Only an ItemTouchHelper attached as an item decoration carries the swipe callback,
            // so other decorations are skipped.
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (!(list.getItemDecorationAt(i) instanceof ItemTouchHelper)) continue;
                // ItemTouchHelper keeps its callback in a private field, so the test reads it by
                // reflection.
                java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
                RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
                // Movement flags pack one byte per action state: idle in bits 0-7, swipe in bits
                // 8-15 and drag in bits 16-23. For swipe RIGHT (8) and no drag, the flags are 8 |
                // 8<<8 = 2056, and 2056 >> 8 & 0xff gives 8 back.
                int swipeFlags = callback.getMovementFlags(list, holder) >> 8 & 0xff;
                if (!callback.isItemViewSwipeEnabled() || (swipeFlags & ItemTouchHelper.RIGHT) == 0) return false;
                // onSwiped is what ItemTouchHelper calls once a swipe completes; the idle that
                // follows lets the app's reaction, such as a confirmation dialog, run.
                callback.onSwiped(holder, ItemTouchHelper.RIGHT);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when no ItemTouchHelper is among the list's decorations.
        throw new AssertionError("no swipe on this list");
    }

    /** The stand-in server's stored state, read directly (not through the app). */
    public static JsonObject serverDb() {
        try {
            // Reflection returns the Backend's own db object, so any change made to it reaches the
            // server's state.
            java.lang.reflect.Field db = Backend.class.getDeclaredField("db");
            db.setAccessible(true);
            return (JsonObject) db.get(StubServers.backend());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's account as the stand-in server holds it. */
    public static JsonObject serverAccount(String email) {
        // Scans the accounts array for a matching teacher email and returns null when none
        // matches; an account without a teacher or an email makes the scan throw.
        for (JsonElement a : serverDb().getAsJsonArray("accounts"))
            if (a.getAsJsonObject().getAsJsonObject("teacher").get("email").getAsString().equals(email)) return a.getAsJsonObject();
        return null;
    }

    /** Calls the stand-in server directly (not through the app): a POST of the JSON, or without one a GET as Tom. */
    public static String api(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/service/" + path).openConnection();
            // A null body means a GET that authenticates with the seeded teacher's email and
            // password sent as headers.
            if (json == null) {
                c.setRequestProperty("email", "tom@example.org");
                c.setRequestProperty("password", "teacher1");
            } else {
                // setDoOutput makes HttpURLConnection send a POST, carrying the JSON encoded as
                // UTF-8.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws on an error status, so a failed request becomes an
            // AssertionError rather than an error body.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a button of the dialog on top. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The idle runs the click's effects before the caller goes on; a top dialog that is not an
        // AlertDialog fails the cast above.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text, once the list is laid out. */
    public static View rowWithText(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView bind rows even if
        // the activity was never drawn; only rows that fit in that height are created and
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Returns the first row whose text contains the given text; an empty text matches any row
        // that has a TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) return row;
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        // A match is a substring of any TextView's text, which includes buttons and edit fields,
        // since both extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (containsText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds: server replies arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before every check, so even a condition that is already true
            // runs pending main-thread work once; the tests use waitUntil(() -> true) for exactly
            // that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                // The short sleep lets the server and network threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
