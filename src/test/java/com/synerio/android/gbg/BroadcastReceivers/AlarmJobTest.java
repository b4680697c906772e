/*
 * Checks the weekly class reminders. After sign-in, and again after a reminder is switched off and
 * on, AlarmManager holds one repeating alarm per chosen weekday. Firing one alarm posts the
 * notification. Each alarm's PendingIntent carries the weekday as the notification id, which the
 * test uses to match the posted notification and to find the alarms that remain. Once the class is
 * removed from the in-memory data model, the same alarm posts nothing and cancels its own weekday.
 */
package com.synerio.android.gbg.BroadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.AppTestCase;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A class reminder schedules one weekly alarm per weekday; the alarm posts the notification, or cancels itself once the class is gone. */
public class AlarmJobTest extends AppTestCase {

    @Test
    public void reminderSchedulesItsWeekdaysAndNotifiesOnlyForExistingClass() throws Exception {
        MainActivity activity = signIn("Tom");
        Context app = RuntimeEnvironment.getApplication();
        // The shadow AlarmManager lists the alarms currently set, and cancelling an alarm removes
        // it from that list.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picking the teacher schedules the reminder Room 4 already holds
        assertEquals(3, alarms.getScheduledAlarms().size());

        // Classes -> Room 4 -> Edit; its reminder (Mon, Wed, Fri 9:30) is switched off, then on again
        openDrawerItem(activity, R.id.classes);
        rowWithText(activity.findViewById(R.id.classes_recycler_view), "Room 4").performClick();
        waitUntil(() -> activity.findViewById(R.id.alarms_recycler_view) != null);
        // The edit menu item is clicked through the shadow, and the idle after it lets the edit
        // screen bind.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitUntil(() -> true);
        RecyclerView reminders = activity.findViewById(R.id.alarms_recycler_view);
        rowWithText(reminders, ""); // lays the list out
        CompoundButton enabled = reminders.getChildAt(0).findViewById(R.id.swAlarmEnabled);
        // Changing the switch runs its listener, and the idle after each change lets the
        // scheduling or cancelling finish before the count is checked.
        enabled.setChecked(false);
        waitUntil(() -> true);
        assertEquals(0, alarms.getScheduledAlarms().size());
        enabled.setChecked(true);
        waitUntil(() -> true);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        List<Integer> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // INTERVAL_DAY * 7 is one week, 604,800,000 ms, so each alarm repeats on its own
            // weekday.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            // The first trigger lies within the coming week: strictly after now and no more than
            // seven days ahead.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7);
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            // The notification id equals Calendar's day number, so Monday, Wednesday and Friday
            // give 2, 4 and 6, and each weekday gets its own notification.
            assertEquals(at.get(Calendar.DAY_OF_WEEK), broadcast.getIntExtra("NOTIFICATION_ID", 0));
            // The broadcast action is the reminder's id string from the seed.
            assertEquals("a0a80001-0000-4000-8000-000000000001", broadcast.getAction());
        }
        // Sorting makes the check independent of the order in which AlarmManager lists the alarms.
        days.sort(null);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY), days);

        // The alarm goes off: the receiver posts the reminder
        ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0);
        int weekday = shadowOf(first.operation).getSavedIntent().getIntExtra("NOTIFICATION_ID", 0);
        // Sending the PendingIntent delivers its broadcast as the alarm would, and the idle then
        // runs the receiver.
        first.operation.send();
        waitUntil(() -> true);
        assertEquals(1, shadowOf(notifications).size());
        // The notification is posted under the weekday id read from the same alarm.
        Notification shown = shadowOf(notifications).getNotification(weekday);
        assertEquals(app.getString(R.string.notificationTitle), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.classAlarmPlayWith) + "Room 4", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The class was deleted elsewhere and a reload dropped it: the next alarm shows nothing and cancels that weekday
        notifications.cancelAll();
        // Removing the class by its id from the in-memory model is enough for the receiver to
        // treat it as gone.
        PaxisApplication.dataModel.removeClass("c0a80001-0000-4000-8000-000000000001");
        first.operation.send();
        waitUntil(() -> true);
        assertEquals(0, shadowOf(notifications).size());
        // Only the fired weekday's alarm is cancelled; the other two remain.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getIntExtra("NOTIFICATION_ID", 0) != weekday);
    }
}
