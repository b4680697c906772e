/*
 * Checks the partner's notifications inbox against the stub server. With good credentials the list
 * loads two pushes, and a tapped push opens a dialog whose neutral button is visible only when the
 * push has a link; tapping it starts a view intent for that link. When the server refuses the
 * stored credentials, its message appears as a toast and the list gets no adapter.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

/** The partner's notifications inbox. */
public class NotificationsJobTest extends AppTestCase {
    @Test
    public void inboxListsThePushesAndOpensThemWithTheirLink() {
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.notifications) instanceof NotificationsFragment);
        RecyclerView list = activity.findViewById(R.id.pushes_recycler_view);
        // The adapter is set only after the pushes have loaded, so the test waits for it.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The e-mail and password went as headers, not in the address.
        assertFalse(StubServers.backend().accessLog.toString().contains("partner1"));
        // With pushes loaded, the empty-list text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoTeachers).getVisibility());

        // A push with a link: OK and More; More opens the link.
        rowWithText(list, "Welcome").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome to PAX Partners.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // Drops any earlier started activities, so the next read sees only the one started by
        // More.
        shadowOf(activity).clearNextStartedActivities();
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/web/tou.html", view.getDataString());

        // A push without a link has OK only.
        rowWithText(list, "New songs").performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Three songs are ready for your classes.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // null: OK started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedCredentialsShowTheServersMessage() {
        MainActivity activity = signIn("Tina");
        // The locally stored password no longer matches the server's, so the server refuses the
        // request.
        PaxisApplication.partnerModel.getPartner().setPassword("changed elsewhere");
        openDrawerItem(activity, R.id.notifications);
        // The refusal arrives in the background, so the test waits for a toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The e-mail or password is not correct.", ShadowToast.getTextOfLatestToast());
        // No adapter: nothing was listed.
        assertNull(((RecyclerView) activity.findViewById(R.id.pushes_recycler_view)).getAdapter());
    }
}
