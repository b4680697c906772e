/*
 * Walks a class's visions screens through Robolectric. It lists a class's visions and switches
 * class, adds and renames a vision, adds, edits and swipe-deletes its Pax and Spleem behaviours,
 * and finally deletes the vision from the list. dialogWith finds the showing dialog that holds a
 * given field and types into it, ok presses its positive button, and messageShown reads and
 * dismisses the latest message dialog. Together they drive each input dialog and the error that an
 * empty input brings. The stored model is checked both in PaxisApplication and as loaded back
 * through TimeFormatter, so the in-memory and saved copies must agree.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.ClassVisionModel;
import com.synerio.android.gbg.Models.VisionBehaviorModel;
import com.synerio.android.gbg.Models.VisionModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import common.TimeFormatter;

/** A class's visions, added, renamed and deleted, with their Pax and Spleem behaviours. */
public class VisionsJobTest extends AppTestCase {
    /**
     * GUID of Math 2, the class this test edits; the other class's GUID appears inline at the end.
     */
    static final String MATH_2 = "c0a80001-0000-4000-8000-000000000002";

    /** The dialog on top that shows the view, with the text typed into the field. */
    static AlertDialog dialogWith(int fieldId, String text) {
        // The condition already holds, so the call adds only what waitUntil does before its first
        // check before the dialogs are scanned.
        waitUntil(() -> true);
        // All shown dialogs are scanned, not just the latest, because a message may sit on top;
        // the first showing one with the field wins, and if none has it the test fails with an
        // AssertionError.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(fieldId) != null) {
                ((EditText) d.findViewById(fieldId)).setText(text);
                return (AlertDialog) d;
            }
        throw new AssertionError("no dialog with the field");
    }

    static void ok(AlertDialog dialog) {
        // Clicks this dialog's own button rather than using clickDialogButton, so it acts on the
        // given dialog even if another was shown later.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Reads the latest dialog's message and dismisses it, so the input dialog it covered can be
     * found again by dialogWith.
     */
    static String messageShown() {
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) message.findViewById(android.R.id.message)).getText().toString();
        ok(message);
        return text;
    }

    static String name(MainActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void visionsOfAClassWithTheirBehaviours() throws Exception {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.pax_visions);
        RecyclerView visions = activity.findViewById(R.id.rvVisions);
        assertEquals("Room 4", name(activity, R.id.className));
        // Room 4 starts with one vision.
        assertNotNull(rowWithText(visions, "A kind and busy classroom"));

        // Another class: its own (empty) list.
        activity.findViewById(R.id.className).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Picker position 1 is Math 2, which has no visions.
        assertEquals("Math 2", name(activity, R.id.className));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvVisions)).getAdapter().getItemCount());

        // A vision needs a name: an empty one asks again.
        activity.findViewById(R.id.addVision).performClick();
        // OK with an empty name shows a message and leaves the name input showing, so the next
        // dialogWith finds it again.
        ok(dialogWith(R.id.input, ""));
        assertEquals("Enter a vision name.", messageShown());
        ok(dialogWith(R.id.input, "Calm mornings"));
        // A valid name opens the detail screen for the new vision.
        waitUntil(() -> screen(activity) instanceof VisionDetailFragment && name(activity, R.id.tvVisionName).equals("Calm mornings"));
        View help = activity.findViewById(R.id.helpLayer); // shown on the first visit, and again from the menu
        // A tap hides the layer, the help menu item brings it back as asserted, and the last tap
        // hides it again.
        help.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();

        // Rename (an empty name is refused here too).
        activity.findViewById(R.id.ibEdit).performClick();
        // Rename uses the same input field and the same empty-name check as adding.
        ok(dialogWith(R.id.input, ""));
        assertEquals("Enter a vision name.", messageShown());
        ok(dialogWith(R.id.input, "Calm and kind mornings"));
        waitUntil(() -> name(activity, R.id.tvVisionName).equals("Calm and kind mornings"));

        // Behaviours: the description is required; the category is picked in the dialog.
        RecyclerView pax = activity.findViewById(R.id.rvPax);
        RecyclerView spleem = activity.findViewById(R.id.rvSpleem);
        activity.findViewById(R.id.addPax).performClick();
        ok(dialogWith(R.id.etDescription, ""));
        // Unlike the name input, after an empty description the next try starts by pressing add
        // again.
        assertEquals("Enter a description.", messageShown());
        activity.findViewById(R.id.addPax).performClick();
        AlertDialog behavior = dialogWith(R.id.etDescription, "Quiet voices");
        // Tapping the Hear row sets the category label, which is read back before saving.
        behavior.findViewById(R.id.lHear).performClick();
        assertEquals("Hear", ((TextView) behavior.findViewById(R.id.tvlCategory)).getText().toString());
        ok(behavior);
        waitUntil(() -> rowWithText(pax, "Quiet voices") != null);
        activity.findViewById(R.id.addSpleem).performClick();
        behavior = dialogWith(R.id.etDescription, "Running inside");
        // The Spleem behaviour gets its category from the Do icon.
        behavior.findViewById(R.id.ivDo).performClick();
        ok(behavior);
        waitUntil(() -> rowWithText(spleem, "Running inside") != null);

        // Tapping a Pax row opens it for editing; both its description and its category (now Feel)
        // change.
        rowWithText(pax, "Quiet voices").performClick();
        behavior = dialogWith(R.id.etDescription, "Soft voices");
        behavior.findViewById(R.id.ivFeel).performClick();
        ok(behavior);
        waitUntil(() -> rowWithText(pax, "Soft voices") != null);
        // Swiping a Spleem row asks to confirm the delete, and OK removes it.
        swipe(spleem, rowWithText(spleem, "Running inside"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> spleem.getAdapter().getItemCount() == 0);

        // Each reply replaced and stored the whole model.
        for (ClassVisionModel classVisions : new ClassVisionModel[]{PaxisApplication.classesVisionsModel.getByClassGUID(MATH_2),
                TimeFormatter.loadClassesVisionsModel(activity).getByClassGUID(MATH_2)}) {
            // Each copy must hold one renamed vision whose only behaviour is the edited Pax one
            // with category Feel.
            assertEquals(1, classVisions.getVisions().size());
            VisionModel vision = classVisions.getVisions().get(0);
            assertEquals("Calm and kind mornings", vision.getDescription());
            assertEquals(1, vision.getBehaviors().size());
            VisionBehaviorModel kept = vision.getBehaviors().get(0);
            assertEquals("Soft voices", kept.getDescription());
            assertEquals(VisionBehaviorModel.TypeEnum.Pax, kept.getType());
            assertEquals(VisionBehaviorModel.CategoryEnum.Feel, kept.getCategory());
        }

        // Back in the list: swipe, Cancel keeps the vision; swipe, OK deletes it.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = activity.findViewById(R.id.rvVisions);
        swipe(list, rowWithText(list, "Calm and kind mornings"));
        // Cancel on the delete confirmation leaves the row in place.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(rowWithText(list, "Calm and kind mornings"));
        swipe(list, rowWithText(list, "Calm and kind mornings"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvVisions)).getAdapter().getItemCount() == 0);
        // Only Math 2's visions go; the other class keeps its one.
        assertEquals(0, PaxisApplication.classesVisionsModel.getByClassGUID(MATH_2).getVisions().size());
        assertEquals(1, PaxisApplication.classesVisionsModel.getByClassGUID("c0a80001-0000-4000-8000-000000000001").getVisions().size());
    }
}
