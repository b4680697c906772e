/*
 * Schedules, cancels and fires weekly reminder alarms for the alarm entries of classes. Each
 * enabled weekday of an AlarmModel gets its own repeating RTC_WAKEUP broadcast back to this
 * receiver, identified by the alarm GUID as intent action and the weekday as request code; the
 * public scheduling methods cancel all seven weekdays first, so weekdays no longer listed are
 * cleared. When an alarm fires, onReceive checks that some class in PaxisApplication.dataModel
 * still holds the GUID; if so it posts a notification that opens MainActivity, otherwise it
 * cancels that weekday's alarm.
 */
package com.synerio.android.gbg.BroadcastReceivers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.AlarmModel;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Cancelling needs only an equal PendingIntent: the system matches on component, action and
     * request code but not extras, so the empty notification text still finds the scheduled one.
     */
    private static void cancelAlarm(Context context, int weekday, String guid) {

        PendingIntent alarmIntent
                = createPendingIntent(context, weekday, guid, "");

        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
    }

    /**
     * Clears only the weekdays the model lists now; a weekday already dropped from the model keeps
     * its alarm, which cancelAllWeekdays covers.
     */
    public static void cancelWeekdayAlarms(Context context, AlarmModel alarm) {
        // For each weekday that is enabled, cancel the old alarm
        for (int weekday : alarm.getWeekdays()) {
            cancelAlarm(context, weekday, alarm.getGUID());
        }
    }

    /**
     * Tries all seven days whatever the model's weekday list holds; cancelling a day that was
     * never set has no effect.
     */
    private static void cancelAllWeekdays(Context context, AlarmModel alarm) {
        // Cancel the alarm for each weekday
        final int[] weekdays = {
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY,
                Calendar.SATURDAY,
                Calendar.SUNDAY
        };

        for (int weekday : weekdays) {
            cancelAlarm(context, weekday, alarm.getGUID());
        }
    }

    public static void cancelAlarmList(Context context, List<AlarmModel> alarmList) {
        // Cancel each of the alarms
        for (AlarmModel alarm : alarmList) {
            cancelAllWeekdays(context, alarm);
        }
    }

    public static void cancelClassAlarms(Context context, List<ClassModel> classList) {
        // Cancel each of the class alarms
        for (ClassModel classModel : classList) {
            for (AlarmModel alarm : classModel.getAlarms())
                cancelAllWeekdays(context, alarm);
        }
    }

    /**
     * Request code = weekday (a Calendar constant, 1 to 7) and action = GUID together give one
     * distinct PendingIntent per alarm and weekday; FLAG_UPDATE_CURRENT swaps in the new
     * notification text when an alarm is rescheduled.
     */
    private static PendingIntent createPendingIntent(Context context, int weekday, String guid, String notification) {
        // Set up the pending intent for the alarm
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("NOTIFICATION_ID", weekday);
        intent.putExtra("NOTIFICATION_TEXT", notification);
        intent.setAction(guid);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, weekday, intent, flags);
    }

    /**
     * The notification text is the classAlarmPlayWith string with className appended directly,
     * with no separator added here.
     */
    public static void scheduleAlarms(Context context, List<AlarmModel> alarms, String className) {
        for (AlarmModel alarm : alarms) {
            // First cancel existing alarm
            cancelAllWeekdays(context, alarm);
            if (alarm.getEnabled()) {
                scheduleAlarm(context, alarm, context.getResources().getString(R.string.classAlarmPlayWith) + className);
            }
        }
    }

    /**
     * Same cancel-then-schedule pass as scheduleAlarms, but over every alarm of every class, each
     * using its own class name in the text.
     */
    public static void scheduleClassAlarms(Context context, List<ClassModel> classList) {
        // Schedule each of the class alarms
        for (ClassModel classModel : classList) {
            for (AlarmModel alarm : classModel.getAlarms()) {
                // Cancel the existing alarm
                cancelAllWeekdays(context, alarm);
                if (alarm.getEnabled()) {
                    scheduleAlarm(context, alarm, context.getResources().getString(R.string.classAlarmPlayWith) + classModel.getName());
                }
            }
        }
    }

    private static void scheduleAlarm(Context context, AlarmModel alarm, String notification) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // One weekly alarm per weekday, at the next time that weekday reaches the alarm's time
        for (int weekday : alarm.getWeekdays()) {
            // Example: alarm on Monday at 08:00, now Wednesday 12:00. Setting DAY_OF_WEEK moves to
            // this week's Monday 08:00, which is already past, so one week is added and the first
            // trigger is next Monday; later triggers follow every 7 × INTERVAL_DAY.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, weekday);
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendar.set(Calendar.MINUTE, alarm.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * 7, createPendingIntent(context, weekday, alarm.getGUID(), notification));
        }
    }

    @Override
    public void onReceive(Context context, Intent receiverIntent) {

        // Get the extras from the intent that launched the receiver
        int id = receiverIntent.getIntExtra("NOTIFICATION_ID", 0);
        String notificationText = receiverIntent.getStringExtra("NOTIFICATION_TEXT");
        // NOTIFICATION_ID holds the weekday (default 0 if missing) and the action holds the alarm
        // GUID, as set in createPendingIntent.
        String alarmID = receiverIntent.getAction();

        // Check if the alarm belongs to an existing class, if not don't show notification
        boolean showNotification = false;
        // The notification is shown only if some class returns an alarm for this GUID.
        for (ClassModel classModel : PaxisApplication.dataModel.getClasses()) {
            if (classModel.getAlarm(alarmID) != null) {
                showNotification = true;
                break;
            }
        }
        // If we can't find the associated class model, do not show a notification
        if (!showNotification) {
            // Cancel the alarm completely
            cancelAlarm(context, id, alarmID);
            return;
        }

        // The package name serves as the single channel id for all alarm notifications.
        String channelId = context.getPackageName();
        // Register the channel with the system
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_description));

            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every alarm.
            notificationManager.createNotificationChannel(channel);
        }
        // Set up the notification
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_stat)
                        .setContentTitle(context.getResources().getString(R.string.notificationTitle))
                        .setContentText(notificationText)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        // Tapping the notification opens MainActivity; with request code 0 every alarm
        // notification shares this one PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), flags);
        builder.setContentIntent(resultPendingIntent);

        // The notification id is the weekday, so an alarm firing on the same weekday replaces an
        // earlier notification that is still shown.
        notificationManager.notify(id, builder.build());
    }
}
