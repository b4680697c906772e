/*
 * Edits one alarm's time and repeat days in a dialog and hands the result back to the fragment
 * that opened it. newInstance packs the class model, the alarm and a new-alarm flag into the
 * arguments as JSON strings. onCreate rebuilds them, preferring the saved state over the
 * arguments, and onCreateDialog then fills the time picker and day boxes from the alarm in
 * initViews. Pressing OK runs onAlarmSaved, which reads the widgets back into the alarm and sends
 * it as JSON to the target fragment's onActivityResult; Cancel sends nothing. While the user
 * edits, the picker keeps the hour between 7 and 19.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.AlarmModel;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.TimeFormatter;

public class AlarmDialogFragment extends DialogFragment {
    private static final String TAG = AlarmDialogFragment.class.getSimpleName();

    private TimePicker timePicker;
    private CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    /**
     * Working copy of the alarm, rebuilt from JSON in onCreate. initViews reads it and
     * onAlarmSaved writes it back, so onCreate must have run before either of them.
     */
    private AlarmModel alarm;
    private ClassModel classModel;
    /**
     * True when the alarm is not yet part of classModel; it decides whether onAlarmSaved appends
     * the alarm to it.
     */
    private boolean isNewAlarm = false;

    private void onAlarmSaved(DialogInterface dialog, int id) {
        // getHour and getMinute exist from API 23 on; older releases only offer the getCurrentHour
        // and getCurrentMinute pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            alarm.setHour(timePicker.getHour());
            alarm.setMinutes(timePicker.getMinute());
        }
        else {
            alarm.setHour(timePicker.getCurrentHour());
            alarm.setMinutes(timePicker.getCurrentMinute());
        }

        // Days are collected as java.util.Calendar constants in Monday-to-Sunday order, so ticking
        // Monday and Sunday gives [2, 1]. With no box ticked the array is empty.
        List<Integer> weekDays = new ArrayList<>();
        if (monday.isChecked()) {
            weekDays.add(Calendar.MONDAY);
        }
        if (tuesday.isChecked()) {
            weekDays.add(Calendar.TUESDAY);
        }
        if (wednesday.isChecked()) {
            weekDays.add(Calendar.WEDNESDAY);
        }
        if (thursday.isChecked()) {
            weekDays.add(Calendar.THURSDAY);
        }
        if (friday.isChecked()) {
            weekDays.add(Calendar.FRIDAY);
        }
        if (saturday.isChecked()) {
            weekDays.add(Calendar.SATURDAY);
        }
        if (sunday.isChecked()) {
            weekDays.add(Calendar.SUNDAY);
        }

        alarm.setWeekdays(TimeFormatter.toIntArray(weekDays));
        // Saving always turns the alarm on, even if it was off when the dialog opened.
        alarm.setEnabled(true);

        if (isNewAlarm) {
            classModel.addAlarm(alarm);
        }

        Intent returnIntent = new Intent();
        Gson gson = new Gson();
        String jsonOut = gson.toJson(alarm);
        returnIntent.putExtra("ALARM_MODEL",jsonOut);
        // A target fragment must be set with setTargetFragment before showing; with none,
        // getTargetFragment returns null and this line throws. The result carries only the alarm
        // under ALARM_MODEL, not the class model.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
    }

    /**
     * Clamps the picked hour into 7..19 and writes it back to the picker, leaving the minute as
     * picked. For example, hour 5 becomes 7, 22 becomes 19, and 12 is kept.
     */
    private void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        int min = 7;
        int max = 19;

        // Keep the hour within the allowed range
        hour = Math.min(Math.max(hour, min), max);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.timePicker.setHour(hour);
        }
        else {
            this.timePicker.setCurrentHour(hour);
        }
    }

    /**
     * These keys must match the ones read in onCreate and written in onSaveInstanceState.
     */
    public static AlarmDialogFragment newInstance(ClassModel classModel, AlarmModel alarm, boolean isNewAlarm) {
        AlarmDialogFragment fragment = new AlarmDialogFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String classJson = gson.toJson(classModel);
        args.putString("CLASS_MODEL",classJson);
        String jsonString = gson.toJson(alarm);
        args.putString("ALARM_MODEL",jsonString);
        args.putBoolean("IS_NEW_ALARM", isNewAlarm);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View baseDialog) {
        timePicker = baseDialog.findViewById(R.id.timePicker);
        // Follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> onTimeChanged(view, hour, minute));

        monday = baseDialog.findViewById(R.id.cbMonday);
        tuesday = baseDialog.findViewById(R.id.cbTuesday);
        wednesday = baseDialog.findViewById(R.id.cbWednesday);
        thursday = baseDialog.findViewById(R.id.cbThursday);
        friday = baseDialog.findViewById(R.id.cbFriday);
        saturday = baseDialog.findViewById(R.id.cbSaturday);
        sunday = baseDialog.findViewById(R.id.cbSunday);

        // Uses the same API 23 split as onAlarmSaved, here copying the stored time into the
        // picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            timePicker.setHour(alarm.getHour());
            timePicker.setMinute(alarm.getMinutes());
        }
        else {
            timePicker.setCurrentHour(alarm.getHour());
            timePicker.setCurrentMinute(alarm.getMinutes());
        }

        // Ticks the box for each stored Calendar day constant. Values outside SUNDAY..SATURDAY
        // leave view null and are ignored, and a repeated day just ticks the same box again.
        for (int weekDay : alarm.getWeekdays()) {
            CheckBox view = null;
            switch (weekDay) {
                case Calendar.MONDAY:
                    view = monday;
                    break;
                case Calendar.TUESDAY:
                    view = tuesday;
                    break;
                case Calendar.WEDNESDAY:
                    view = wednesday;
                    break;
                case Calendar.THURSDAY:
                    view = thursday;
                    break;
                case Calendar.FRIDAY:
                    view = friday;
                    break;
                case Calendar.SATURDAY:
                    view = saturday;
                    break;
                case Calendar.SUNDAY:
                    view = sunday;
                    break;
            }
            if (view != null) {
                view.setChecked(true);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialogfragment_alarm, null);
        initViews(view);
        // OK routes to onAlarmSaved. Cancel has no listener, so closing the dialog that way sends
        // no result to the target.
        return new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setView(view)
                // Add action buttons
                .setPositiveButton(R.string.dialog_OK, (dialog, id) -> onAlarmSaved(dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the model objects, not the widgets. After recreation, onCreate rebuilds from this
        // bundle in place of the original arguments.
        outState.putString("CLASS_MODEL", new Gson().toJson(classModel));
        outState.putString("ALARM_MODEL", new Gson().toJson(alarm));
        outState.putBoolean("IS_NEW_ALARM", isNewAlarm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        Bundle inputArgs;
        // A non-null saved state means the fragment is being recreated, so that bundle wins over
        // the arguments from newInstance.
        if (savedInstanceState != null) {
            inputArgs = savedInstanceState;
        }
        else {
            inputArgs = args;
        }
        classModel = new Gson().fromJson(inputArgs.getString("CLASS_MODEL"), ClassModel.class);
        alarm = new Gson().fromJson(inputArgs.getString("ALARM_MODEL"), AlarmModel.class);
        isNewAlarm = inputArgs.getBoolean("IS_NEW_ALARM");
    }
}
