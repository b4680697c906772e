/*
 * Covers what MainActivity shows when it starts or resumes from stored state: a pending push
 * message, the unread count, the screen for a half-finished sign-in, a session that ends on a
 * refused password, the terms dialog, logout and the first-start guide. Most tests sign in through
 * the real screens, change the in-memory or stored models, and build a fresh MainActivity to see
 * how it starts. Dialogs are found by their message text among all dialogs shown so far.
 * ActivityController steps the lifecycle by hand, so a test can check the state between create,
 * resume and pause.
 */
package com.synerio.android.gbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.Activities.GuideActivity;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.TeacherGrantModel;
import com.synerio.android.gbg.Models.TeacherModel;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.SocketClient;
import app.screens.ClassesFragment;
import app.screens.GameFragment;
import app.screens.RegisterFragment;
import app.screens.TeachersFragment;
import common.Prefs;
import common.TimeFormatter;

/** Launch and resume, terms of use, logout, guide. */
public class LaunchJobTest extends AppTestCase {

    /** The dialogs shown so far whose message is this text. */
    private static List<AlertDialog> dialogs(String message) {
        // Scans every dialog shown during the test, dismissed ones included, and keeps those whose
        // message equals the text exactly; a match that is not an AlertDialog fails the cast.
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(android.R.id.message);
            if (view != null && view.getText().toString().equals(message)) found.add((AlertDialog) dialog);
        }
        return found;
    }

    private static AlertDialog dialog(String message) {
        // Waits until such a dialog exists, then returns the most recent one, since the same
        // message may have been shown before.
        waitUntil(() -> !dialogs(message).isEmpty());
        List<AlertDialog> found = dialogs(message);
        return found.get(found.size() - 1);
    }

    /** Presses a button of the dialog; its click reaches the listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // One idle lets the listener run on the main looper before the caller checks its effects.
        waitUntil(() -> true);
    }

    private static int lastBadgeCount() {
        // Broadcasts accumulate over the whole test, so the last badge update wins; -1 means none
        // was sent.
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) count = intent.getIntExtra("badge_count", -1);
        return count;
    }

    private static int drawerLock(MainActivity activity) {
        // The lock mode of the left drawer, where LOCK_MODE_LOCKED_CLOSED means it cannot be
        // opened.
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START);
    }

    @Test
    public void relaunchShowsPendingPushGameAndUnreadCountThenSyncsOnResume() {
        MainActivity first = signIn("Tom");
        // Sign-in fetches the unread count from the server, which is 1 for the seed.
        waitUntil(() -> Prefs.getInt(first, "UNREAD_COUNT", 0) == 1);
        // Storing 5 makes the stored count differ from the server's, so the relaunch is seen to
        // show the stored value before any resume asks again.
        Prefs.putInt(first, "UNREAD_COUNT", 5);
        // A push opened before the relaunch stays pending for the next MainActivity.
        OneSignal.openNotification(new OSNotification("Field trip", "Bring a hat tomorrow.", "http://127.0.0.1:8765/web/", null));

        // The activity is only created, not started or resumed, so the checks below run before any
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // With a pending push, the launch ends on the game screen.
        waitUntil(() -> screen(activity) instanceof GameFragment);
        assertEquals("Parent notes (5)", notesTitle(activity));
        assertEquals(5, lastBadgeCount());

        // Confirming the push dialog clears the pending push.
        press(dialog("Bring a hat tomorrow."), AlertDialog.BUTTON_POSITIVE);
        assertNull(PaxisApplication.pushModel);

        // Resuming asks the server: one unread message.
        controller.start().postCreate(null).resume().visible();
        // The server's count of 1 replaces the stored 5 in both the drawer title and the badge.
        waitUntil(() -> notesTitle(activity).equals("Parent notes (1)") && lastBadgeCount() == 1);

        // A resume loads the teacher's data from the server again.
        PaxisApplication.dataModel.getClasses().get(0).setName("Renamed here");
        controller.pause().resume();
        waitUntil(() -> PaxisApplication.dataModel.getClasses().get(0).getName().equals("Room 4"));
        assertEquals("Room 4", TimeFormatter.loadDataModel(activity).getClasses().get(0).getName());
    }

    @Test
    public void launchScreenFollowsStoredStateAndServerStatus() {
        MainActivity first = signIn("Tom");
        // The current grant is kept so that it can be restored below.
        TeacherGrantModel tom = PaxisApplication.partnerModel.getTeacherImpersonating();

        // Registered but no teacher picked: the teacher choice, drawer locked.
        PaxisApplication.partnerModel.setTeacherImpersonating(new TeacherGrantModel());
        // An empty grant is saved, so the relaunch finds a registered partner with no teacher
        // chosen.
        TimeFormatter.savePartnerModel(first, PaxisApplication.partnerModel);
        MainActivity choice = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(choice) instanceof TeachersFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(choice));

        // A teacher without classes starts on the class list; a password changed elsewhere
        // ends the session on resume with the server's message.
        PaxisApplication.partnerModel.setTeacherImpersonating(tom);
        TeacherModel teacher = PaxisApplication.dataModel.getTeacher();
        // A data model holding only the teacher has no classes.
        PaxisApplication.dataModel = new PaxisDataModel();
        PaxisApplication.dataModel.setTeacher(teacher);
        // The partner's password no longer matches the server's, so the server refuses it at the
        // next check.
        PaxisApplication.partnerModel.getPartner().setPassword("changed-elsewhere");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof ClassesFragment);
        // The refusal message comes from the server.
        AlertDialog refused = dialog("The password is not correct.");
        press(refused, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> screen(activity) instanceof RegisterFragment);
        assertEquals(0, Prefs.getInt(activity, "TEACHER_REGISTERED", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
    }

    @Test
    public void termsDialogRepeatsUntilAcceptedAndTheServerKeepsIt() {
        signIn("Tom");
        // The seeded partner has not accepted the terms, so a new MainActivity asks for them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String terms = activity.getString(R.string.mustAcceptTOU);
        AlertDialog dialog = dialog(terms);
        // The dialog cannot be dismissed with back or with a touch outside it.
        assertFalse(shadowOf(dialog).isCancelable());

        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens the terms in a browser through ACTION_VIEW.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.url_TOU), view.getDataString());
        controller.pause().resume();
        // Declining leaves the question open, so the resume shows the dialog a second time.
        assertEquals(2, dialogs(terms).size());

        press(dialog(terms), AlertDialog.BUTTON_POSITIVE);
        // Accepting shows a thank-you toast, and the acceptance is then set both in memory and in
        // the stored partner model.
        waitUntil(() -> "Thank you for accepting the terms of use.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PaxisApplication.partnerModel.getPartner().isTOUAccepted());
        assertTrue(TimeFormatter.loadPartnerModel(activity).getPartner().isTOUAccepted());
        controller.pause().resume();
        // After acceptance, a resume shows no new terms dialog, so the count stays at 2.
        assertEquals(2, dialogs(terms).size());
    }

    @Test
    public void logoutAfterConfirmClearsTheTeacherAndShowsRegister() {
        MainActivity activity = signIn("Tom");
        CompoundButton socketSwitch = activity.findViewById(R.id.swSocket);
        // Turns the socket connection on so the test can see logout close it.
        socketSwitch.performClick();
        waitUntil(() -> SocketClient.getInstance().isConnected() && socketSwitch.isEnabled());

        // The logout question names the partner and the email; dialog() matches the message
        // exactly, so this format must produce the same text the app shows.
        String question = String.format(activity.getString(R.string.logoutMessage), PaxisApplication.partnerModel.getPartner().getName(), "partner@example.org");
        activity.findViewById(R.id.logout).performClick();
        // The neutral button backs out: the teacher stays registered and the game screen remains.
        press(dialog(question), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, Prefs.getInt(activity, "TEACHER_REGISTERED", 0));
        assertTrue(screen(activity) instanceof GameFragment);

        activity.findViewById(R.id.logout).performClick();
        press(dialog(question), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> screen(activity) instanceof RegisterFragment);
        assertEquals(0, Prefs.getInt(activity, "TEACHER_REGISTERED", 0));
        // Logout empties the classes in memory and in storage, and also the stored games.
        assertEquals(0, PaxisApplication.dataModel.getClasses().size());
        assertEquals(0, TimeFormatter.loadDataModel(activity).getClasses().size());
        assertEquals(0, TimeFormatter.loadGamesModel(activity).getGames().size());
        assertFalse(SocketClient.getInstance().isConnected());
        // The socket ends up disconnected, and a LAST_SOCKET_BACKGROUND time is stored.
        assertTrue(Prefs.getLong(activity, "LAST_SOCKET_BACKGROUND", 0) > 0);
        // OneSignal no longer knows the user: there is no external id and no user_id tag.
        assertNull(OneSignal.getExternalUserId());
        assertFalse(OneSignal.getSentTags().containsKey("user_id"));
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
        // The login email stays filled in for the next sign-in.
        assertEquals("partner@example.org", ((TextView) activity.findViewById(R.id.teacherMail)).getText().toString());

        // Back on the register screen's intro dialog closes the app.
        dialog(activity.getString(R.string.register_Message)).cancel();
        // cancel() does what back does on a cancelable dialog, and one idle lets its listener run.
        waitUntil(() -> true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideWalksNinePagesAndGotItEndsTheFirstStartGuide() {
        // No GUIDE_SHOW value has been stored, so the first launch starts GuideActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        View left = guide.findViewById(R.id.ivLeftArrow), right = guide.findViewById(R.id.ivRightArrow), gotIt = guide.findViewById(R.id.tvGotIt);
        // Nine dots for nine pages, indexed 0 to 8.
        assertEquals(9, ((TabLayout) guide.findViewById(R.id.tabDots)).getTabCount());
        assertEquals(View.GONE, gotIt.getVisibility());
        // Pages 1 to 7 show the left arrow and hide Got it; page 0 hides Got it too, as checked
        // above.
        for (int page = 1; page < 8; page++) {
            pager.setCurrentItem(page, false);
            assertEquals(View.VISIBLE, left.getVisibility());
            assertEquals(View.GONE, gotIt.getVisibility());
        }
        // Page 8 is the last page: the right arrow is gone and Got it appears.
        pager.setCurrentItem(8, false);
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.VISIBLE, gotIt.getVisibility());
        gotIt.performClick();
        // Got it stores GUIDE_SHOW as false, so later launches skip the guide, and it closes the
        // guide.
        assertFalse(Prefs.getBoolean(activity, "GUIDE_SHOW", true));
        assertTrue(guide.isFinishing());

        // Help in the drawer opens it again.
        activity.findViewById(R.id.help).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
