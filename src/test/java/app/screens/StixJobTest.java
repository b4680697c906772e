/*
 * Checks that each Next plays a video and only its completion reveals a student name, that four
 * picks from the default class cover its four students once each, that changing class during a
 * video drops the pending pick, and that a one-student class is refused with a message and Next
 * hidden. The first video is the full clip, later ones the reduced clip, told apart by the
 * resource id ending the video URI.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashSet;
import java.util.Set;

/** Stix picks a random student of the class, none twice, and needs three students. */
public class StixJobTest extends AppTestCase {
    @Test
    public void picksEveryStudentOnceAndRefusesAClassOfFewerThanThree() {
        MainActivity activity = signIn("Tom");
        assertTrue(openDrawerItem(activity, R.id.stix) instanceof StixFragment);
        TextView className = activity.findViewById(R.id.className);
        assertEquals("Room 4", className.getText().toString());
        View next = activity.findViewById(R.id.btnNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        TextView child = activity.findViewById(R.id.tvChild);

        Set<String> picked = new HashSet<>();
        // Four rounds for a class of four; since no student is picked twice, the set must end with
        // every name.
        for (int i = 0; i < 4; i++) {
            next.performClick();
            assertTrue(video.getVideoURIString().endsWith("/" + (i == 0 ? R.raw.stix : R.raw.stix_reduced)));
            assertEquals(View.GONE, child.getVisibility());
            // The shadow view never finishes a video itself, so completion is fired by hand, and
            // the name appears only then.
            video.getOnCompletionListener().onCompletion(null);
            assertEquals(View.VISIBLE, child.getVisibility());
            picked.add(child.getText().toString());
        }
        assertEquals(Set.of("Sofia Lopez", "Liam Smith", "Mia Chen", "Noah Brown"), picked);
        // The class name tapped during a video drops the pick: its end shows no name.
        next.performClick();
        className.performClick();
        // Cancelling the class picker still drops the pick begun by the tap.
        ShadowDialog.getLatestDialog().cancel();
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, child.getVisibility());

        className.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Math 2: one student
        assertEquals("Math 2", className.getText().toString());
        assertEquals(activity.getString(R.string.stixNoStudents), PrizesJobTest.dialogMessage());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void withoutClassesNoStudentIsPicked() {
        View screen = GameJobTest.reopenWithoutClasses(signIn("Tom"), R.id.stix);
        // With no class the name is empty and Next stays hidden.
        assertEquals("", ((TextView) screen.findViewById(R.id.className)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnNext).getVisibility());
    }
}
