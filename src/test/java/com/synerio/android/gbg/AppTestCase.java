package com.synerio.android.gbg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;
import com.evernote.android.job.JobManager;
import com.synerio.gbg.partners.R;

import common.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;

import app.Analytics;
import app.EventBus;
import app.AppGuid;
import app.SocketClient;
import app.TransactionStore;
import app.sync.SyncManager;
import server.StubServers;

/** Base of the app's tests: the stand-in servers run in the test's JVM, fresh from the seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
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
        for (Class<?> type : new Class<?>[]{MediaManager.class, JobManager.class, TransactionStore.class, SyncManager.class, SocketClient.class, AppGuid.class, Analytics.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField(type == MediaManager.class ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Screens of earlier tests are never destroyed: their subscriptions go with the old event subject.
        java.lang.reflect.Field subject = EventBus.class.getDeclaredField("subject");
        subject.setAccessible(true);
        subject.set(EventBus.getInstance(), PublishSubject.create());
        // FileProvider keeps the cache folder of an earlier test's Application.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Starts the app past its guide and signs in as a user would: the seeded partner logs in,
     * confirms the school, and picks the granted teacher with this name on the teacher choice.
     */
    public static MainActivity signIn(String teacherName) {
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "GUIDE_SHOW", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_havePassword).performClick();
        ((TextView) activity.findViewById(R.id.teacherMail)).setText("partner@example.org");
        ((TextView) activity.findViewById(R.id.password)).setText("partner1");
        android.app.Dialog intro = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.button_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != intro && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> activity.findViewById(R.id.teachers_recycler_view) != null
                && rowWithText(activity.findViewById(R.id.teachers_recycler_view), teacherName) != null);
        rowWithText(activity.findViewById(R.id.teachers_recycler_view), teacherName).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> activity.findViewById(R.id.teachers_recycler_view) == null);
        return activity;
    }

    /** Clicks a button of the dialog on top. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text, once the list is laid out. */
    public static View rowWithText(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) return row;
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (containsText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds: server replies arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
