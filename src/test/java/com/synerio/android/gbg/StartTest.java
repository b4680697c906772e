/*
 * Starts MainActivity under Robolectric and checks the first screens it shows. On a first start,
 * the activity must launch GuideActivity and put a RegisterFragment in content_frame, and the
 * drawn window is saved as a PNG; NATIVE graphics mode makes that drawing produce real pixels.
 * Signing in as Tom must instead show GameFragment with Tom's two classes loaded.
 */
package com.synerio.android.gbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.synerio.android.gbg.Activities.GuideActivity;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.screens.GameFragment;
import app.screens.RegisterFragment;

/** The app's start (README): MainActivity comes up with the stand-in servers and the screen is written to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {
    @Test
    public void firstStartShowsGuideThenRegisterScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // getNextStartedActivity takes the intent out of Robolectric's record, so this is the
        // first activity the main one started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        waitUntil(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegisterFragment);
        writeScreen(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    @Test
    public void signingInAsATeacherOpensTheGameScreen() {
        MainActivity activity = signIn("Tom");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GameFragment);
        assertEquals("tom@example.org", PaxisApplication.dataModel.getTeacher().geteMail());
        assertEquals(2, PaxisApplication.dataModel.getClasses().size());
    }

    static void writeScreen(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size; createBitmap throws if either dimension is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs creates the target folder if needed; the path is relative to the working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
