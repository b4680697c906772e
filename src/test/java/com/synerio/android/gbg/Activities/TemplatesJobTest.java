/*
 * Walks the note-writing path from the notes screen, through the template picker, to the composer,
 * and checks what reaches the server. When one student is chosen, the picker opens for result and
 * lists templates per language. In edit mode a template can be changed, added under a group or
 * swiped away, and Save writes the set to the server, which the test reads back over HTTP. Picking
 * a template returns it with the placeholder replaced by the student's name. The test hands each
 * result to MainActivity itself, because Robolectric does not pass results between separately
 * built activities.
 */
package com.synerio.android.gbg.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.screens.NewConversationRecipientsFragment;
import server.StubServers;

/** Note templates per locale, edited and saved to the server, then picked with the child's name. */
public class TemplatesJobTest extends AppTestCase {

    /**
     * Fills the text field of the latest dialog and confirms it; that dialog must be an
     * AlertDialog holding a conversationTemplate field, as both the edit and the add dialogs do.
     */
    static void typeAndConfirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.conversationTemplate)).setText(text);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void templatesEditedPerLocaleThenPickedWithTheChildsName() throws Exception {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.notes);
        activity.findViewById(R.id.addNote).performClick();
        // Confirms the dialog the add button opens, which leads on to the recipient list.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> screen(activity) instanceof NewConversationRecipientsFragment);
        rowWithText(activity.findViewById(R.id.rvStudents), "Sofia Lopez").performClick();
        activity.findViewById(R.id.button_compose).performClick();

        // Exactly one student: the templates open first, for that student.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker was started for result, so it is read from the for-result queue, and it must
        // target ConversationsTemplateActivity.
        assertEquals(ConversationsTemplateActivity.class.getName(), picker.getComponent().getClassName());
        ConversationsTemplateActivity templates = Robolectric.buildActivity(ConversationsTemplateActivity.class, picker).setup().get();
        RecyclerView list = templates.findViewById(R.id.conversations_recycler_view);
        assertNotNull(rowWithText(list, "helped a classmate today"));
        // The language buttons switch the list: Spanish shows its own templates and hides the
        // English ones.
        templates.findViewById(R.id.rbEs).performClick();
        assertNotNull(rowWithText(list, "ayudó a un compañero"));
        assertNull(rowWithText(list, "helped a classmate today"));
        // The test switches back to English before editing, because the edits below look for
        // English rows.
        templates.findViewById(R.id.rbEn).performClick();

        // Edit (English): change one, add one under Maturity, swipe one away; Save sends each to the server.
        shadowOf(templates).clickMenuItem(R.id.action_edit);
        // Edit mode disables the language switch, so every edit stays within one language.
        assertFalse(templates.findViewById(R.id.rbEs).isEnabled());
        rowWithText(list, "helped a classmate today").performClick();
        typeAndConfirm("(CHILD'S NAME) helped a friend today.");
        // The Maturity group header row carries its own add button, and the new template goes into
        // that group.
        rowWithText(list, "Maturity").findViewById(R.id.addItem).performClick();
        typeAndConfirm("(CHILD'S NAME) tidied up without being asked.");
        swipe(list, rowWithText(list, "worked well with the team"));
        // Swiping asks for confirmation; the positive button removes the row.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        shadowOf(templates).clickMenuItem(R.id.action_save);
        // Save shows a progress bar while the server calls run, and the bar turning GONE marks
        // them done.
        waitUntil(() -> templates.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNotNull(rowWithText(list, "tidied up"));
        assertNull(rowWithText(list, "worked well with the team"));
        String saved = api("v2/conversationstemplates", null);
        // The stored text is checked without its leading placeholder, so only the edited wording
        // and the added template are required.
        assertTrue(saved.contains(" helped a friend today.") && saved.contains("tidied up without being asked."));
        assertFalse(saved.contains("helped a classmate today") || saved.contains("worked well with the team"));
        // The Spanish template survives the English save, so saving one language keeps the other
        // language's templates.
        assertTrue(saved.contains("ayudó a un compañero hoy."));

        // A second edit in the same visit: the template just added is deleted again.
        shadowOf(templates).clickMenuItem(R.id.action_edit);
        // A template added earlier in the same visit must be deletable too, and the next save
        // removes it on the server.
        swipe(list, rowWithText(list, "tidied up"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        shadowOf(templates).clickMenuItem(R.id.action_save);
        waitUntil(() -> templates.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(api("v2/conversationstemplates", null).contains("tidied up"));
        assertNull(rowWithText(list, "tidied up"));

        // Read: tapping a template hands it back with the child's name; the composer starts with it.
        rowWithText(list, "helped a friend today").performClick();
        // Outside edit mode, a tap ends the picker at once with the chosen text.
        assertTrue(templates.isFinishing());
        // The (CHILD'S NAME) placeholder is replaced by the chosen student's full name.
        assertEquals("Sofia Lopez helped a friend today.", shadowOf(templates).getResultIntent().getStringExtra("TEMPLATE"));
        // The picker's result code and intent are fed to MainActivity, which then starts the
        // composer for result with the returned text.
        shadowOf(activity).receiveResult(picker, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        Intent composer = shadowOf(activity).getNextStartedActivityForResult().intent;
        SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class, composer).setup().get();
        assertEquals("Sofia Lopez helped a friend today.", ((TextView) compose.findViewById(R.id.etMessage)).getText().toString());
        compose.findViewById(R.id.ibSend).performClick();
        // The composer's result is fed back in the same way, which leads the app to send the note;
        // the backend's outbox then holds one message.
        shadowOf(activity).receiveResult(composer, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        waitUntil(() -> StubServers.backend().outbox.size() == 1);
        // The message goes to the address the seed holds for that student.
        assertEquals("maria.lopez@example.net", StubServers.backend().outbox.get(0).get("to").getAsString());
    }
}
