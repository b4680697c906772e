/*
 * Exercises the register screen from a fresh start past the guide. registerScreen turns the guide
 * off, builds MainActivity and answers the intro dialog, and each test then fills the e-mail and
 * password fields and presses login or the password request. A malformed e-mail only sets an error
 * on the input layout and no request is made. Server refusals arrive later as toasts or dialogs,
 * so the tests wait for them. Outcomes are checked through stored preferences, the stored partner
 * model, the push SDK's external user id, and the intents the activity starts.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.PaxisPartnerModel;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.Prefs;
import common.TimeFormatter;
import server.StubServers;

/** The partner logs in on the register screen, confirms the school, or asks for the password. */
public class RegisterJobTest extends AppTestCase {

    /** The app past its guide on the register screen, its intro dialog answered. */
    private static MainActivity registerScreen() {
        // With the guide still on, the activity would open on the guide rather than the register
        // screen, and the intro dialog check below would fail.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "GUIDE_SHOW", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intro dialog shows during setup; the positive button dismisses it so that later
        // clicks reach the form.
        assertEquals(activity.getString(R.string.register_Message), dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    /**
     * Both fields are set on every call, so an earlier attempt's values never carry over into the
     * next one.
     */
    private static void type(MainActivity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.teacherMail)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachRefusalShowsTheServerMessage() {
        MainActivity activity = registerScreen();
        // button_havePassword switches the form to logging in with a password.
        activity.findViewById(R.id.button_havePassword).performClick();
        TextInputLayout emailLayout = activity.findViewById(R.id.tilTeacherMail);

        // An address with no dot after the at sign is rejected before any request, and the error
        // appears on the e-mail layout.
        type(activity, "partner@example", "partner1");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(activity.getString(R.string.register_invalidMail), emailLayout.getError().toString());

        // Each row holds an e-mail, a password and the exact server message expected as a toast.
        String[][] refusals = {
                {"partner@example.org", "wrong", "The password is not correct."},
                {"nobody@example.org", "x", "There is no account for nobody@example.org. Please check the e-mail address."},
                {"inactive@example.org", "inactive1", "Your account is no longer active. Please contact support."},
                {"closed@example.org", "closed1", "Your school is no longer active. Please contact support."}};
        for (String[] refusal : refusals) {
            type(activity, refusal[0], refusal[1]);
            activity.findViewById(R.id.button_login).performClick();
            // A well-formed address clears the earlier local error before the request is sent.
            assertNull(emailLayout.getError());
            waitForToast(refusal[2]);
        }
        // Once every reply is in, the progress indicator is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());

        // A teacher's account belongs in the other app: the dialog leads to the store it came from.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        type(activity, "tom@example.org", "teacher1");
        activity.findViewById(R.id.button_login).performClick();
        // While another dialog is on top the message view may be missing, so its presence is
        // checked before the text is read.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && dialogMessage().startsWith("This account is a teacher's account"));
        AlertDialog wrongApp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_GoToPlayStore), wrongApp.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button starts an ACTION_VIEW intent at the store URL from
        // R.string.urlPlayStore.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.urlPlayStore), store.getDataString());

        type(activity, "webonly@example.org", "webonly1");
        activity.findViewById(R.id.button_login).performClick();
        // Waiting for a dialog other than wrongApp keeps the test from reading the teacher message
        // a second time.
        waitUntil(() -> ShadowDialog.getLatestDialog() != wrongApp);
        assertEquals("This account works in the web app only.", dialogMessage());
        assertEquals(activity.getString(R.string.dialog_GoToWebApp), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.urlWebApp), shadowOf(activity).getNextStartedActivity().getDataString());
        // None of these refusals registers the partner, so the counter stays at its default of 0.
        assertEquals(0, Prefs.getInt(activity, "TEACHER_REGISTERED", 0));
    }

    @Test
    public void notMySchoolWritesToSupportAfterTheTeachersAreSaved() {
        MainActivity activity = registerScreen();
        activity.findViewById(R.id.button_havePassword).performClick();
        type(activity, "partner@example.org", "partner1");
        activity.findViewById(R.id.button_login).performClick();
        // A successful login shows a greeting dialog asking the partner to confirm the school.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && dialogMessage().startsWith("Hello"));
        assertTrue(dialogMessage().contains("please confirm that you work with"));

        // The partner model is already stored by the time the dialog shows, with two granted
        // teachers and one not yet granted.
        PaxisPartnerModel stored = TimeFormatter.loadPartnerModel(activity);
        assertEquals("partner@example.org", stored.getPartner().geteMail());
        assertEquals(2, stored.getGranted("").size());
        assertEquals("tom@example.org", stored.getGranted("").get(0).geteMail());
        assertEquals("theo@example.org", stored.getNotGranted("").get(0).geteMail());
        // Login sets the push SDK's external user id to the partner's e-mail.
        assertEquals("partner@example.org", OneSignal.getExternalUserId());

        // The neutral button means "not my school". It starts a chooser that wraps a SENDTO mail
        // to support, whose subject names the partner's e-mail.
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@partners.example", mail.getDataString());
        assertEquals("Not my school: partner@example.org", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am Paula Partner"));
        // Declining leaves registration undone and the register fragment in place.
        assertEquals(0, Prefs.getInt(activity, "TEACHER_REGISTERED", 0));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegisterFragment);
    }

    @Test
    public void passwordRequestMailsThePasswordAndCloses() {
        MainActivity activity = registerScreen();
        // The first start offers the password request; only the e-mail is asked for.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_requestPassword).getVisibility());
        // On a first start the password field is hidden, so only the e-mail is asked for.
        assertEquals(View.GONE, activity.findViewById(R.id.tilPassword).getVisibility());
        TextInputLayout emailLayout = activity.findViewById(R.id.tilTeacherMail);

        // An address without an at sign fails the local check and no confirmation dialog appears.
        type(activity, "partner", "");
        activity.findViewById(R.id.button_requestPassword).performClick();
        assertEquals(activity.getString(R.string.register_invalidMail), emailLayout.getError().toString());

        type(activity, "nobody@example.org", "");
        activity.findViewById(R.id.button_requestPassword).performClick();
        // A well-formed address first asks for confirmation before anything is sent.
        assertEquals("Send a new password to your e-mail address?", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForToast("There is no account for nobody@example.org.");
        // A refused request leaves the first-password flag set, so the request stays on offer.
        assertTrue(Prefs.getBoolean(activity, "TEACHER_IS_FIRST_PASSOWRD", true));

        type(activity, "partner@example.org", "");
        activity.findViewById(R.id.button_requestPassword).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForToast("We sent your password to partner@example.org.");
        // The last mail in the outbox is the one just sent, and its body carries the account's
        // password.
        JsonObject mail = StubServers.backend().outbox.get(StubServers.backend().outbox.size() - 1);
        assertEquals("partner@example.org", mail.get("to").getAsString());
        assertTrue(mail.get("body").getAsString().contains("partner1"));
        // A successful request clears the first-password flag.
        assertFalse(Prefs.getBoolean(activity, "TEACHER_IS_FIRST_PASSOWRD", true));

        // The activity finishes itself only once four seconds have passed after the success.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());

        // The screen turned within the four seconds: the closing finds no screen and leaves the new one.
        Prefs.putBoolean(activity, "TEACHER_IS_FIRST_PASSOWRD", true);
        MainActivity turned = registerScreen();
        type(turned, "partner@example.org", "");
        // Resetting the toasts makes the wait below see only this request's toast and not the
        // earlier one.
        ShadowToast.reset();
        turned.findViewById(R.id.button_requestPassword).performClick();
        assertEquals("Send a new password to your e-mail address?", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForToast("We sent your password to partner@example.org.");
        turned.recreate();
        // No assertion follows, so the test only requires the delayed close to run without
        // throwing after the recreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
