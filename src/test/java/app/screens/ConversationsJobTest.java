/*
 * Exercises the parent-notes screens end to end against stub servers: the list, search, reading,
 * replying, recipients, deleting and new notes with photos. The composer is never started by the
 * system here. Each test builds SendMessageActivity from the intent the screen started, presses
 * Send there, and hands its result back through receiveResult. runQueuedUploads stands in for the
 * system by starting the background upload jobs that Robolectric only records. writeJpeg and
 * imageSize create and measure the pictures whose resizing is checked on the phone and on the
 * server.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evernote.android.job.v21.PlatformJobService;
import com.synerio.android.gbg.Activities.CarouselActivity;
import com.synerio.android.gbg.Activities.SendMessageActivity;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import common.ConversationStore;
import server.StubServers;

/** Parent notes: the conversation list, a conversation and its recipients, and new notes. */
public class ConversationsJobTest extends AppTestCase {

    /** Types into the search field of the screen's options menu. */
    static void search(MainActivity activity, String text) {
        // Invalidating first makes the shadow's options menu rebuild, so it holds this screen's
        // search item before it is read.
        activity.invalidateOptionsMenu();
        waitUntil(() -> true);
        Menu menu = shadowOf(activity).getOptionsMenu();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery(text, false);
        waitUntil(() -> true);
    }

    /**
     * Reads the checkbox inside a student or guardian row. A null row, or one without that
     * checkbox, makes this throw.
     */
    static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.checkBox)).isChecked();
    }

    @Test
    public void conversationListOpenReadReplyInfoAndDelete() throws Exception {
        MainActivity activity = signIn("Tom");
        // The drawer title shows the unread count in parentheses; one conversation starts out
        // unread.
        waitUntil(() -> notesTitle(activity).equals("Parent notes (1)"));
        openDrawerItem(activity, R.id.notes);
        RecyclerView list = activity.findViewById(R.id.rvRecentActivity);
        waitUntil(() -> rowWithText(list, "Great week") != null);
        assertEquals(1, ConversationStore.getConversations(activity).size());
        assertNotNull(rowWithText(list, "Maria Lopez:"));

        // A query that matches nothing empties the list. The match ignores case: "PROUD" below
        // finds a message containing "proud".
        search(activity, "nothing like this");
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvRecentActivity)).getAdapter().getItemCount());
        search(activity, "PROUD");
        assertNotNull(rowWithText(activity.findViewById(R.id.rvRecentActivity), "Great week"));
        search(activity, "");
        // Each rebuild of the list swaps its swipe handler; one stays.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvRecentActivity)).getItemDecorationCount());

        // Open: the cached (none yet) then fetched messages; it is marked read and the unread count drops.
        rowWithText(activity.findViewById(R.id.rvRecentActivity), "Great week").performClick();
        // The cached thread is empty at first, so the message only appears once the fetch
        // completes.
        waitUntil(() -> screen(activity) instanceof ConversationFragment);
        RecyclerView messages = activity.findViewById(R.id.rvConversation);
        waitUntil(() -> rowWithText(messages, "we are proud of her") != null);
        // The parentheses disappear once the unread count reaches zero.
        waitUntil(() -> notesTitle(activity).equals("Parent notes"));
        assertEquals(0, ConversationStore.getConversations(activity).get(0).getUnreadCount());

        // Reply: the composer's text is sent in answer to the first message and the thread reloads.
        activity.findViewById(R.id.button_reply).performClick();
        // The reply button starts the composer for a result; this intent is the one recorded by
        // the shadow.
        Intent composer = shadowOf(activity).getNextStartedActivityForResult().intent;
        SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class, composer).setup().get();
        ((TextView) compose.findViewById(R.id.etMessage)).setText("See you on Friday.");
        compose.findViewById(R.id.ibSend).performClick();
        shadowOf(activity).receiveResult(composer, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        waitUntil(() -> rowWithText(messages, "See you on Friday.") != null);
        // The reply appears as the third item of the thread.
        assertEquals(3, messages.getAdapter().getItemCount());

        // A reply the server refuses (the password was changed elsewhere) says so and stops the progress bar.
        PaxisApplication.dataModel.getTeacher().setPassword("changed elsewhere");
        activity.findViewById(R.id.button_reply).performClick();
        composer = shadowOf(activity).getNextStartedActivityForResult().intent;
        compose = Robolectric.buildActivity(SendMessageActivity.class, composer).setup().get();
        ((TextView) compose.findViewById(R.id.etMessage)).setText("Are you there?");
        compose.findViewById(R.id.ibSend).performClick();
        shadowOf(activity).receiveResult(composer, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        waitUntil(() -> activity.getString(R.string.service_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen(activity).getView().findViewById(R.id.progress_indicator).getVisibility());
        // The real password is restored so the requests later in this test succeed.
        PaxisApplication.dataModel.getTeacher().setPassword("teacher1");

        // Recipients: the class name and each guardian with the student.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        waitUntil(() -> screen(activity) instanceof ConversationInfoFragment);
        RecyclerView recipients = activity.findViewById(R.id.rvRecipients);
        waitUntil(() -> rowWithText(recipients, "Maria Lopez") != null);
        assertEquals("Class: Room 4", ((TextView) activity.findViewById(R.id.tvClassName)).getText().toString());
        assertNotNull(rowWithText(recipients, "Sofia Lopez"));

        // Delete: swipe, Cancel keeps it; swipe, OK deletes it on the server and from the stored list.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> screen(activity) instanceof ConversationsFragment);
        RecyclerView conversations = activity.findViewById(R.id.rvRecentActivity);
        // Waiting for the reply text makes sure the list has been refreshed with the latest
        // message before the swipe.
        waitUntil(() -> rowWithText(conversations, "See you on Friday.") != null);
        swipe(conversations, rowWithText(conversations, "Great week"));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(rowWithText(conversations, "Great week"));
        // Back right after OK, before the server answers: the answer finds the screen gone and fails nothing.
        swipe(conversations, rowWithText(conversations, "Great week"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // popBackStack is asynchronous and the delete request is still pending, so the answer
        // arrives after the screen has left.
        activity.getSupportFragmentManager().popBackStack();
        // With the screen gone there is no view state to poll, so a fixed one-second wall-clock
        // wait gives the delete time to reach the server.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        // The server's conversation list comes back as an empty JSON array.
        assertEquals("[]", api("conversations", null));
        openDrawerItem(activity, R.id.notes);
        // Reopening the list reads the stored conversations, which the delete also emptied.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvRecentActivity)).getAdapter().getItemCount() == 0);
        assertEquals(0, ConversationStore.getConversations(activity).size());
    }


    /**
     * Starts the uploads Cloudinary's SDK queued through android-job, as the system's JobScheduler
     * would (Robolectric's only records them).
     */
    static boolean runQueuedUploads() {
        // Each pending job is cancelled before it is run, so a later call does not run it again.
        // Returning true lets this sit inside a waitUntil condition, which calls it on every poll.
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            // Only the job's id and its two extras bundles are passed in; every other parameter is
            // null, zero or false.
            Robolectric.setupService(PlatformJobService.class).onStartJob(new JobParameters(null, null, job.getId(),
                    job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        }
        return true;
    }

    /** A JPEG of the given size, as the camera or the gallery would hand it over. */
    static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        // A blank RGB image is enough because only its width and height are checked. The stream is
        // closed so the file is complete before the app reads it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    /**
     * Returns {width, height}. ImageIO.read gives null for data it cannot decode, so an unreadable
     * image ends in a NullPointerException here.
     */
    static int[] imageSize(InputStream in) throws Exception {
        BufferedImage image = ImageIO.read(in);
        return new int[]{image.getWidth(), image.getHeight()};
    }

    /** In the composer: the text, a photo from the camera and one from the gallery; then Send. */
    static SendMessageActivity composeWithPhotos(Intent composer, String text) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class, composer).setup().get();
        ((TextView) compose.findViewById(R.id.etMessage)).setText(text);

        compose.findViewById(R.id.ibAttach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCamera).performClick();
        Intent shot = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The camera writes where EXTRA_OUTPUT points (a FileProvider path under the cache folder).
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera's part: it writes a 2000×1500 picture into the cache folder
        // under the file name taken from the output URI.
        writeJpeg(new FileOutputStream(new File(compose.getCacheDir(), output.getLastPathSegment())), 2000, 1500);
        // The camera result carries no data, so the composer has to find the photo at the path it
        // asked for.
        shadowOf(compose).receiveResult(shot, Activity.RESULT_OK, null);

        compose.findViewById(R.id.ibAttach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(compose.getFilesDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked), 800, 1200);
        // The gallery's answer is a file URI to an 800×1200 picture in the app's files folder.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Both the camera photo and the gallery photo are now attached.
        assertEquals(2, ((RecyclerView) compose.findViewById(R.id.rvPhotos)).getAdapter().getItemCount());

        compose.findViewById(R.id.ibSend).performClick();
        // The composer is returned so the caller can read its result intent and hand it to the
        // screen.
        return compose;
    }

    @Test
    public void newNoteChecksRecipientsThenSendsPhotosAndText() throws Exception {
        MainActivity activity = signIn("Tom");
        openDrawerItem(activity, R.id.notes);
        RecyclerView list = activity.findViewById(R.id.rvRecentActivity);
        waitUntil(() -> rowWithText(list, "Great week") != null);

        // A class where no student has a guardian cannot get a note.
        activity.findViewById(R.id.addNote).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No guardians are registered for this class.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof ConversationsFragment);

        // The first class is the default; its recipients screen starts with the whole class picked.
        activity.findViewById(R.id.addNote).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> screen(activity) instanceof NewConversationRecipientsFragment);
        RecyclerView students = activity.findViewById(R.id.rvStudents);
        RecyclerView guardians = activity.findViewById(R.id.rvGuardians);
        assertTrue(checked(rowWithText(students, "All students")));
        // The guardian list starts with all four guardian rows of the default class.
        assertEquals(4, guardians.getAdapter().getItemCount());

        // A student without a guardian cannot be picked.
        rowWithText(students, "Noah Brown").performClick();
        assertEquals("No guardian is registered for Noah Brown.", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(rowWithText(students, "All students")));

        // One guardian of one student: the whole class is no longer picked; the note reaches her only.
        rowWithText(guardians, "Jane Smith").performClick();
        assertFalse(checked(rowWithText(students, "All students")));
        assertTrue(checked(rowWithText(guardians, "Jane Smith")));
        activity.findViewById(R.id.button_compose).performClick();
        Intent composer = shadowOf(activity).getNextStartedActivityForResult().intent;
        SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class, composer).setup().get();
        compose.findViewById(R.id.ibSend).performClick();
        assertEquals("Enter a message.", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        ((TextView) compose.findViewById(R.id.etMessage)).setText("Liam read aloud today.");
        compose.findViewById(R.id.ibSend).performClick();
        shadowOf(activity).receiveResult(composer, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        waitUntil(() -> screen(activity) instanceof ConversationsFragment);
        // Exactly one mail is sent, to the single guardian chosen.
        assertEquals(1, StubServers.backend().outbox.size());
        assertEquals("jane.smith@example.net", StubServers.backend().outbox.get(0).get("to").getAsString());
        // The body is the typed text, then three empty lines, then the footer beginning "Find out
        // more".
        assertTrue(StubServers.backend().outbox.get(0).get("body").getAsString().startsWith("Liam read aloud today.\n\n\n\nFind out more"));

        // Deleting the new note (no guardian's name shown) above a parent's answer: the row taking its
        // place shows the parent's name.
        RecyclerView notes = activity.findViewById(R.id.rvRecentActivity);
        waitUntil(() -> rowWithText(notes, "Liam read aloud today.") != null);
        // A note written by the teacher shows no guardian name on its row.
        assertEquals(View.GONE, rowWithText(notes, "Liam read aloud today.").findViewById(R.id.tvConversationLastGuardian).getVisibility());
        swipe(notes, rowWithText(notes, "Liam read aloud today."));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Only the parent's conversation is left, and its row now shows the guardian name.
        waitUntil(() -> notes.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, rowWithText(notes, "Maria Lopez:").findViewById(R.id.tvConversationLastGuardian).getVisibility());

        // The whole class, with photos: each is shrunk to 1000 px on the phone, uploaded through
        // Cloudinary's SDK (600 px), and the note carries their addresses.
        activity.findViewById(R.id.addNote).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> screen(activity) instanceof NewConversationRecipientsFragment);
        activity.findViewById(R.id.button_compose).performClick();
        composer = shadowOf(activity).getNextStartedActivityForResult().intent;
        compose = composeWithPhotos(composer, "Photos from our class trip.");
        List<String> paths = shadowOf(compose).getResultIntent().getStringArrayListExtra("MESSAGE_PHOTO_PATHS");
        // Each photo is scaled so its longer side is 1000 px: 2000×1500 becomes 1000×750, and
        // 800×1200 becomes 667×1000 (800×1000/1200 = 666.7, rounded up).
        assertArrayEquals(new int[]{1000, 750}, imageSize(new FileInputStream(paths.get(0))));
        assertArrayEquals(new int[]{667, 1000}, imageSize(new FileInputStream(paths.get(1))));
        shadowOf(activity).receiveResult(composer, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        // runQueuedUploads runs on every poll, so uploads queued after the first pass are still
        // started before the screen change is accepted.
        waitUntil(() -> runQueuedUploads() && screen(activity) instanceof ConversationsFragment);
        // The outbox grows from 1 to 5: four new mails for the whole class, one per guardian row
        // counted earlier.
        assertEquals(5, StubServers.backend().outbox.size());
        RecyclerView conversations = activity.findViewById(R.id.rvRecentActivity);
        waitUntil(() -> rowWithText(conversations, "Photos from our class trip.") != null);

        // The photo carousel of the new note shows the uploaded pictures.
        rowWithText(conversations, "Photos from our class trip.").performClick();
        waitUntil(() -> screen(activity) instanceof ConversationFragment);
        RecyclerView messages = activity.findViewById(R.id.rvConversation);
        waitUntil(() -> rowWithText(messages, "Photos from our class trip.") != null);
        rowWithText(messages, "Photos from our class trip.").findViewById(R.id.ivAttach).performClick();
        Intent carousel = shadowOf(activity).getNextStartedActivity();
        List<String> urls = carousel.getStringArrayListExtra("IMAGE_URLS");
        assertEquals(2, urls.size());
        // The server copies are capped at 600 px on the longer side: 1000×750 becomes 600×450, and
        // 667×1000 becomes 400×600.
        assertArrayEquals(new int[]{600, 450}, imageSize(new URL(urls.get(0)).openStream()));
        assertArrayEquals(new int[]{400, 600}, imageSize(new URL(urls.get(1)).openStream()));
        CarouselActivity pictures = Robolectric.buildActivity(CarouselActivity.class, carousel).setup().get();
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.carouselPager)).getAdapter().getCount());

        // Without the server the list still shows the stored conversations and says the refresh failed.
        StubServers.stop();
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> "The service could not complete the request. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(rowWithText(activity.findViewById(R.id.rvRecentActivity), "Photos from our class trip."));
        assertNotNull(rowWithText(activity.findViewById(R.id.rvRecentActivity), "Great week"));
    }
}
