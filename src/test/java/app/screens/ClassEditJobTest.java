/*
 * Drives the class edit screen under Robolectric, from the classes list through teams, reminders,
 * students, save, the codes PDF and sharing with another teacher, checking results both on screen
 * and in the stub server's stored class. Small helpers click a view or dialog button and then
 * drain the main looper, so each assertion sees the effects of the previous step. shown reads the
 * ClassModel held by the fragment in the content frame; comparing its identity before and after a
 * save tells when the screen has reloaded the class. Counting scheduled alarms through the
 * AlarmManager shadow checks that reminders are actually scheduled and unscheduled.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.AlarmModel;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.ColorsEnum;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Creating and editing a class (teams, reminders, students with codes, the codes PDF) and sharing it. */
public class ClassEditJobTest extends AppTestCase {
    static {
        // Robolectric's old spinner shadow reports any setSelection at once, even -1 (the school of a
        // new class); the real Spinner selects on layout, as a device does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Runs every task queued on the main looper, so views and dialogs reflect a click before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Works only on AlertDialog; the cast fails for any other dialog.
     */
    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * Expects the dialog to have a standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static ClassModel shown(MainActivity activity) {
        // The cast fails if the content frame holds another fragment, so callers use it only while
        // the edit screen is shown.
        return ClassEditFragment.getClassModel((ClassEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static void openClass(MainActivity activity, String name) {
        rowWithText(ClassesJobTest.openClasses(activity), name).performClick();
        idle();
    }

    /** Adds a team through the team dialog, keeping the colour and name it proposes. */
    private static void addTeam(MainActivity activity) {
        // Adding a team opens a dialog; OK keeps the colour and name it proposes.
        click(activity, R.id.addTeam);
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search through the view tree, returning the first GridLayout met, or null if
     * there is none.
     */
    private static GridLayout grid(View view) {
        if (view instanceof GridLayout) return (GridLayout) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout g = grid(((ViewGroup) view).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    private static int scheduledAlarms(MainActivity activity) {
        // Counts every alarm scheduled in the app, so callers compare against a baseline rather
        // than an absolute number.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void createClassWithTeamsReminderAndStudentThenGetTheCodes() throws Exception {
        MainActivity activity = signIn("Tom");
        ClassesJobTest.openClasses(activity);
        // Baseline taken before the class exists, since reminders of existing classes may already
        // be scheduled.
        int alarmsBefore = scheduledAlarms(activity);
        click(activity, R.id.addClass);
        // A new class first shows an alert built from the state model's wipe month and day; OK
        // dismisses it.
        assertEquals(activity.getString(R.string.classAlertNorthSouth, PaxisApplication.stateModel.getWipeDateMonthAsString(), PaxisApplication.stateModel.getWipeDateDay()),
                message(ShadowDialog.getLatestDialog()));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        ((EditText) activity.findViewById(R.id.className)).setText("Art 1");
        ((EditText) activity.findViewById(R.id.classMembersNumber)).setText("12");
        click(activity, R.id.classGradeLevel);
        AlertDialog grades = (AlertDialog) ShadowDialog.getLatestDialog();
        // List positions 2 and 3 are picked, which the label below shows as Grade 1 and Grade 2.
        grades.getListView().performItemClick(null, 2, 2);
        grades.getListView().performItemClick(null, 3, 3);
        press(grades, AlertDialog.BUTTON_POSITIVE);
        // The label joins the picked levels with a trailing space after each one.
        assertEquals("Grade 1 Grade 2 ", ((TextView) activity.findViewById(R.id.classGradeLevel)).getText().toString());

        // Team 1: proposed Green; the colour dialog offers the free colours and the colour name follows the pick.
        click(activity, R.id.addTeam);
        Dialog team = ShadowDialog.getLatestDialog();
        EditText teamName = team.findViewById(R.id.teamName);
        // The first team is proposed the name Green.
        assertEquals("Green", teamName.getText().toString());
        team.findViewById(R.id.teamColor).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridLayout colours = grid(picker.getWindow().getDecorView());
        // With no team yet every colour is free, so the grid has one cell per ColorsEnum value.
        assertEquals(ColorsEnum.values().length, colours.getChildCount());
        colours.getChildAt(1).performClick();
        idle();
        assertFalse(picker.isShowing());
        // Picking cell 1 closes the picker, and the still-proposed name changes to the colour's
        // name, Yellow.
        assertEquals("Yellow", teamName.getText().toString());
        press(team, AlertDialog.BUTTON_POSITIVE);
        // Team 2: a name of one's own, kept when a colour is picked after it.
        click(activity, R.id.addTeam);
        team = ShadowDialog.getLatestDialog();
        ((EditText) team.findViewById(R.id.teamName)).setText("Eagles");
        team.findViewById(R.id.teamColor).performClick();
        idle();
        // Cell 0 is picked; the saved data later shows this team as Green.
        grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(0).performClick();
        idle();
        assertEquals("Eagles", ((EditText) team.findViewById(R.id.teamName)).getText().toString());
        press(team, AlertDialog.BUTTON_POSITIVE);
        // Two teams out of a limit of nine.
        assertEquals(activity.getString(R.string.teams, 2, 9), ((TextView) activity.findViewById(R.id.tvTeams)).getText().toString());
        assertNotNull(rowWithText(activity.findViewById(R.id.teams_recycler_view), "Eagles"));

        // Reminder: the hour is kept within 7..19; saved on Monday and Wednesday, scheduled at once.
        click(activity, R.id.addReminder);
        Dialog alarmDialog = ShadowDialog.getLatestDialog();
        TimePicker time = alarmDialog.findViewById(R.id.timePicker);
        time.setHour(5);
        // Hours below 7 are raised to 7.
        assertEquals(7, time.getHour());
        time.setHour(21);
        time.setMinute(15);
        // Hours above 19 are lowered to 19, while the minute of 15 is kept.
        assertEquals(19, time.getHour());
        ((CheckBox) alarmDialog.findViewById(R.id.cbMonday)).setChecked(true);
        ((CheckBox) alarmDialog.findViewById(R.id.cbWednesday)).setChecked(true);
        press(alarmDialog, AlertDialog.BUTTON_POSITIVE);
        AlarmModel alarm = shown(activity).getAlarms().get(0);
        assertEquals(1, shown(activity).getAlarms().size());
        assertEquals(19, alarm.getHour());
        assertEquals(15, alarm.getMinutes());
        // Monday and Wednesday are stored as weekdays 2 and 4.
        assertEquals(List.of(2, 4), List.of(alarm.getWeekdays()[0], alarm.getWeekdays()[1]));
        // One alarm is scheduled per checked day, hence two more than the baseline.
        assertEquals(alarmsBefore + 2, scheduledAlarms(activity));
        // Switched off, it is unscheduled; on again, scheduled again.
        RecyclerView reminders = activity.findViewById(R.id.alarms_recycler_view);
        // The reminder row is found by the colon in its time text.
        CompoundButton on = rowWithText(reminders, ":").findViewById(R.id.swAlarmEnabled);
        on.setChecked(false);
        assertFalse(alarm.getEnabled());
        assertEquals(alarmsBefore, scheduledAlarms(activity));
        // The row is looked up again instead of reusing the old view, which the list may have
        // rebound after the toggle.
        on = rowWithText(reminders, ":").findViewById(R.id.swAlarmEnabled);
        on.setChecked(true);
        assertEquals(alarmsBefore + 2, scheduledAlarms(activity));

        // Student: the server gives the code.
        click(activity, R.id.addStudent);
        Dialog student = ShadowDialog.getLatestDialog();
        ((EditText) student.findViewById(R.id.studentFirstName)).setText("Nina");
        ((EditText) student.findViewById(R.id.studentLastName)).setText("Lopez");
        press(student, AlertDialog.BUTTON_POSITIVE);
        // The student counts as added only once the server has returned a non-empty code.
        waitUntil(() -> shown(activity).getStudents().size() == 1 && !shown(activity).getStudents().get(0).getCode().isEmpty());
        String code = shown(activity).getStudents().get(0).getCode();

        // Save: the class reaches the local data and the server.
        ClassModel beforeSave = shown(activity);
        TeachersJobTest.clickMenu(activity, R.id.action_save);
        // The hidden add-student button shows that the save switched the screen to read mode.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addStudent).getVisibility());
        waitUntil(() -> ClassesJobTest.serverClass("tom@example.org", "teacher1", "Art 1") != null);
        JsonObject saved = ClassesJobTest.serverClass("tom@example.org", "teacher1", "Art 1");
        assertEquals(12, saved.get("MembersNumber").getAsInt());
        assertEquals(101, saved.get("SchoolID").getAsInt());
        // The saved grade values have no space, unlike the label on the screen.
        assertEquals("[\"Grade1\",\"Grade2\"]", saved.get("Grades").toString());
        JsonArray teams = saved.getAsJsonArray("Teams");
        // The teams are saved in the order they were added: Yellow first, then Eagles on Green.
        assertEquals("Yellow", teams.get(0).getAsJsonObject().get("Color").getAsString());
        assertEquals("Green", teams.get(1).getAsJsonObject().get("Color").getAsString());
        assertEquals("Eagles", teams.get(1).getAsJsonObject().get("Name").getAsString());
        assertEquals(19, saved.getAsJsonArray("Alarms").get(0).getAsJsonObject().get("Hour").getAsInt());
        assertEquals(code, saved.getAsJsonArray("Students").get(0).getAsJsonObject().get("Code").getAsString());
        // Two classes existed before, so three means the new class reached the local data.
        waitUntil(() -> PaxisApplication.dataModel.getClasses().size() == 3);
        // Reread after the save, the class is no longer new: Edit then Cancel keeps it on the screen.
        waitUntil(() -> shown(activity) != beforeSave);
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        TeachersJobTest.clickMenu(activity, R.id.action_cancel);
        // Because the reloaded class is no longer new, Cancel stays on the class instead of
        // leaving as it does for a new class.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClassEditFragment);
        assertEquals("Art 1", shown(activity).getName());

        // The codes PDF: shared through the file provider, or printed.
        File pdf = new File(activity.getCacheDir(), "codes.pdf");
        click(activity, R.id.getCodes);
        waitUntil(() -> message(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.class_CodeSharePrint)));
        // The cached file starts with the PDF signature bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        // The negative button shares the file.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is wrapped in a chooser and read back from its extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.synerio.gbg.partners/cache/codes.pdf", uri.toString());
        // Deleting the file lets the wait below prove the student tap wrote a new one.
        pdf.delete();
        // A tap on a student in read mode gets that student's code; this time printed.
        rowWithText(activity.findViewById(R.id.students_recycler_view), "Nina").performClick();
        waitUntil(() -> pdf.exists() && ShadowDialog.getLatestDialog().isShowing());
        // The positive button prints.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        activity.onBackPressed();
        idle();
        // Back from read mode returns to the classes list, which now shows the new class.
        assertNotNull(rowWithText(activity.findViewById(R.id.classes_recycler_view), "Art 1"));
    }

    @Test
    public void missingFieldsTeamLimitReminderDeleteAndCancel() {
        MainActivity activity = signIn("Tom");
        ClassesJobTest.openClasses(activity);
        click(activity, R.id.addClass);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        TextInputLayout nameLayout = activity.findViewById(R.id.tilClassName);
        // No error shows before a save is tried.
        assertNull(nameLayout.getError());

        // Save with nothing filled in: each field says what it needs, and the screen stays in edit mode.
        TeachersJobTest.clickMenu(activity, R.id.action_save);
        assertEquals(activity.getString(R.string.class_ProvideName), nameLayout.getError().toString());
        assertEquals(activity.getString(R.string.class_ProvideGrade), ((TextInputLayout) activity.findViewById(R.id.tilClassGradeLevel)).getError().toString());
        assertEquals(activity.getString(R.string.class_ProvideMembersNumber), ((TextInputLayout) activity.findViewById(R.id.tilClassMembersNumber)).getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addStudent).getVisibility());
        ((EditText) activity.findViewById(R.id.className)).setText("X");
        // Typing in the name clears its error at once.
        assertNull(nameLayout.getError());
        // Leaving is refused while editing; Cancel on a new class leaves without a class.
        activity.onBackPressed();
        idle();
        // Back while editing shows the edit-state message instead of leaving.
        assertEquals(activity.getString(R.string.editState_Message), message(ShadowDialog.getLatestDialog()));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // OK only dismisses the message; the edit screen is still shown.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClassEditFragment);
        TeachersJobTest.clickMenu(activity, R.id.action_cancel);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClassesFragment);
        // Cancel on a new class returns to the list, and the class count is still two.
        assertEquals(2, PaxisApplication.dataModel.getClasses().size());

        // Room 4 has 2 teams and a reminder; in read mode nothing can be swiped away.
        openClass(activity, "Room 4");
        RecyclerView reminders = activity.findViewById(R.id.alarms_recycler_view);
        // In read mode a swipe on a reminder row is refused.
        assertFalse(swipe(reminders, reminders.getChildAt(0)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addTeam).getVisibility());
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        // Seven teams added to the existing two reach the limit of nine.
        for (int i = 2; i < 9; i++) addTeam(activity);
        assertEquals(9, shown(activity).getTeams().size());
        assertEquals(activity.getString(R.string.teams, 9, 9), ((TextView) activity.findViewById(R.id.tvTeams)).getText().toString());
        Dialog last = ShadowDialog.getLatestDialog();
        click(activity, R.id.addTeam);
        // At the limit the add button opens no dialog: the latest dialog is still the previous
        // one, and a toast explains why.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.classTeamLimit), ShadowToast.getTextOfLatestToast());
        assertEquals(9, shown(activity).getTeams().size());
        // The reminder is deleted after a confirmation.
        assertTrue(swipe(reminders, reminders.getChildAt(0)));
        // The swipe asks for confirmation; OK deletes the reminder from the draft.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, shown(activity).getAlarms().size());
        // Cancel brings all back and the saved class never changed.
        TeachersJobTest.clickMenu(activity, R.id.action_cancel);
        // Cancel restores the two teams and the reminder from the saved class.
        assertEquals(2, shown(activity).getTeams().size());
        assertEquals(1, shown(activity).getAlarms().size());
        // The server copy never saw the draft changes.
        assertEquals(2, ClassesJobTest.serverClass("tom@example.org", "teacher1", "Room 4").getAsJsonArray("Teams").size());
    }

    /** Signs in as Tom and starts a new class with a name, a size and the third grade level. */
    static MainActivity newClass(String name, String members) {
        MainActivity activity = signIn("Tom");
        ClassesJobTest.openClasses(activity);
        click(activity, R.id.addClass);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.className)).setText(name);
        ((EditText) activity.findViewById(R.id.classMembersNumber)).setText(members);
        click(activity, R.id.classGradeLevel);
        AlertDialog grades = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the level shown as Grade 1 in the first test.
        grades.getListView().performItemClick(null, 2, 2);
        press(grades, AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void newClassAndItsReminderDialogSurviveARotation() {
        MainActivity activity = newClass("Art 2", "8");
        addTeam(activity);
        click(activity, R.id.addReminder);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbMonday)).setChecked(true);

        // The activity was built by an ActivityController, which the shadow keeps in a private
        // field read here by reflection.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // recreate destroys and rebuilds the activity as a rotation would, so the draft and open
        // dialog must be restored from saved state.
        controller.recreate();
        MainActivity again = (MainActivity) controller.get();
        idle();
        // The draft and the open reminder dialog come back; OK adds the reminder to the draft.
        Dialog alarmDialog = null;
        // Finds the restored reminder dialog by its Monday checkbox among the showing dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.cbMonday) != null) alarmDialog = d;
        assertTrue(((CheckBox) alarmDialog.findViewById(R.id.cbMonday)).isChecked());
        press(alarmDialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Art 2", ((EditText) again.findViewById(R.id.className)).getText().toString());
        assertEquals(1, shown(again).getTeams().size());
        // The team added before the rotation and the reminder added after it are both in the
        // draft.
        assertEquals(1, shown(again).getAlarms().size());
        TeachersJobTest.clickMenu(again, R.id.action_save);
        waitUntil(() -> ClassesJobTest.serverClass("tom@example.org", "teacher1", "Art 2") != null);
        // The saved class has the one team from before the rotation.
        assertEquals(1, ClassesJobTest.serverClass("tom@example.org", "teacher1", "Art 2").getAsJsonArray("Teams").size());
    }

    @Test
    public void aNewClassSavedWithoutAConnectionIsNoLongerNew() {
        MainActivity activity = newClass("Art 3", "9");
        // With the stub servers stopped, the save cannot reach the server.
        StubServers.stop();
        TeachersJobTest.clickMenu(activity, R.id.action_save);
        // No reload follows the save; Edit then Cancel still keeps the saved class on the screen.
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        TeachersJobTest.clickMenu(activity, R.id.action_cancel);
        // Even without a server reload, the saved class is no longer new, so Cancel keeps it on
        // the screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClassEditFragment);
        assertEquals("Art 3", shown(activity).getName());
    }

    @Test
    public void shareClassWithSameSchoolTeacherWhoThenEditsOnlyTeamsAndReminders() {
        MainActivity activity = signIn("Tom");
        // Left before the teacher list arrives: the list is not shown on the screen left behind.
        openClass(activity, "Room 4");
        // The share menu item is clicked and the screen is left at once, before the teacher list
        // can arrive.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        activity.onBackPressed();
        // Applies the back navigation now instead of waiting for the looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        long left = System.currentTimeMillis();
        // Gives the teacher list time to arrive while the class screen is gone, so a late response
        // would be seen if it opened a dialog.
        waitUntil(() -> System.currentTimeMillis() - left > 1500);
        openClass(activity, "Room 4");
        TeachersJobTest.clickMenu(activity, R.id.action_share);
        // Waits for a list dialog, since the teacher list loads from the server.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list has exactly one candidate teacher.
        assertEquals(1, share.getListView().getAdapter().getCount());
        assertEquals("Tina Teacher", share.getListView().getAdapter().getItem(0).toString());
        share.getListView().performItemClick(null, 0, 0);
        press(share, AlertDialog.BUTTON_POSITIVE);
        // Success is reported by a toast once the server has accepted the share.
        waitUntil(() -> activity.getString(R.string.class_ShareSuccess).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject atTina = ClassesJobTest.serverClass("tina@example.org", "teacher2", "Room 4");
        // The other teacher's copy is marked as shared and names who shared it.
        assertTrue(atTina.get("isShared").getAsBoolean());
        assertEquals("Tom Teacher", atTina.get("sharedBy").getAsString());

        // Tina now has the class, marked as shared: only teams and reminders can be edited.
        RecyclerView teachers = TeachersJobTest.openTeachers(activity);
        rowWithText(teachers, "Tina").performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The switch is done once the data model holds the other teacher.
        waitUntil(() -> "tina@example.org".equals(PaxisApplication.dataModel.getTeacher().geteMail()));
        // The shared class is one of the other teacher's two classes.
        assertEquals(2, PaxisApplication.dataModel.getClasses().size());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        openClass(activity, "Room 4");
        TextView sharedBy = activity.findViewById(R.id.tvSharedBy);
        assertEquals(View.VISIBLE, sharedBy.getVisibility());
        assertEquals(activity.getString(R.string.class_SharedBy, "Tom Teacher"), sharedBy.getText().toString());
        // A shared class has no share menu item.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share));
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        // In edit mode the name cannot be focused and students cannot be added, while reminders
        // can.
        assertFalse(activity.findViewById(R.id.className).isFocusable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addStudent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addReminder).getVisibility());
        addTeam(activity);
        ClassModel beforeReload = shown(activity);
        TeachersJobTest.clickMenu(activity, R.id.action_save);
        // The team added by the other teacher reaches the owner's copy on the server.
        waitUntil(() -> ClassesJobTest.serverClass("tom@example.org", "teacher1", "Room 4").getAsJsonArray("Teams").size() == 3);
        // Edited again once the save has reloaded the class: the team removed is the one the saved class holds.
        waitUntil(() -> shown(activity) != beforeReload);
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        TeachersJobTest.clickMenu(activity, R.id.action_cancel);
        // Cancel restores the reloaded class with three teams, not the two from before the save.
        assertEquals(3, shown(activity).getTeams().size());
        TeachersJobTest.clickMenu(activity, R.id.action_edit);
        RecyclerView teams = activity.findViewById(R.id.teams_recycler_view);
        // The team is found by its colour name and removed after confirmation.
        assertTrue(swipe(teams, rowWithText(teams, "Yellow")));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, shown(activity).getTeams().size());
        TeachersJobTest.clickMenu(activity, R.id.action_save);
        // The removal also reaches the owner's copy.
        waitUntil(() -> ClassesJobTest.serverClass("tom@example.org", "teacher1", "Room 4").getAsJsonArray("Teams").size() == 2);
    }
}
