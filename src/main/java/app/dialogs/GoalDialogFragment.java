/*
 * Edits or creates a named numeric goal with a date range for one class, and can delete an
 * existing goal. newInstance stores the class and goal ids. onCreate reads them and sets a default
 * range. onCreateDialog inflates the form, fills it from the goal when one exists, and builds an
 * AlertDialog whose Save and Delete buttons get their handlers only after the dialog is shown.
 * Saving validates the form, writes the fields into the goal, persists the whole class through
 * TransactionStore and reports RESULT_OK to the target fragment. Delete does the same after a
 * confirmation.
 */
package app.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.Analytics;
import app.TransactionStore;

import com.google.android.material.textfield.TextInputLayout;
import com.synerio.android.gbg.Models.GoalModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.Calendar;
import java.util.Date;

import common.TimeFormatter;

public class GoalDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = GoalDialogFragment.class.getSimpleName();
    private String classGuid;
    private String goalGuid;
    /**
     * Null until onCreateDialog finds a goal with goalGuid. saveGoal creates and attaches one
     * while it is still null, and the Delete button is added only when it is non-null.
     */
    private GoalModel goal;
    /**
     * onCreate seeds this range with defaults, an existing goal overrides them, and the date
     * pickers replace them.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * Last value parsed by validateGoal; saveGoal writes this value instead of reparsing the text.
     */
    private Integer goalValue = 0;

    private TextView nameText;
    private EditText goalInput;
    private TextView dateFromText;
    private TextView dateToText;
    private TextInputLayout nameLayout;
    private TextInputLayout goalLayout;

    private enum DateField {
        From,
        To
    }

    /**
     * Re-validates on every keystroke, so the goal error appears or clears while the user types.
     */
    private class GoalValueWatcher implements TextWatcher {

        private EditText watchedInput;

        GoalValueWatcher(EditText watchedInput) {
            this.watchedInput = watchedInput;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (watchedInput.getId() == R.id.tvGoal) {
                validateGoal();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void showDatePicker(final DateField field) {
        final Calendar calendar = Calendar.getInstance();
        // The picker starts from the field's current value, so that value's time of day is kept
        // through onDateSet.
        calendar.setTime(field == DateField.From ? dateFrom : dateTo);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, day) -> onDateSet(calendar, field, view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // These bounds keep the range ordered. From may not pass the current To nor precede the
        // school-year start from TimeFormatter, and To may not precede the current From.
        if (field == DateField.From) {
            dialog.getDatePicker().setMaxDate(dateTo.getTime());
            dialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
        } else {
            dialog.getDatePicker().setMinDate(dateFrom.getTime());
        }
        dialog.show();
    }

    private void updateDateTexts() {
        dateFromText.setText(DateFormat.getDateFormat(getActivity()).format(dateFrom));
        dateToText.setText(DateFormat.getDateFormat(getActivity()).format(dateTo));
    }

    /**
     * Only year, month and day change. A From at 00:00:00.000 therefore stays at midnight, and a
     * To at 23:59:59.999 stays at the end of its day, so the range covers whole days.
     */
    private void onDateSet(Calendar calendar, DateField field, DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (field == DateField.From) {
            dateFrom = calendar.getTime();
        } else {
            dateTo = calendar.getTime();
        }
        updateDateTexts();
    }

    /**
     * Parses the input into goalValue and sets or clears the error. Empty text, non-digits and
     * values beyond int range make Integer.valueOf throw, which is caught below. For example, ""
     * and "0" both show the error and return false, while "25" sets goalValue to 25 and returns
     * true.
     */
    private boolean validateGoal() {
        try {
            goalLayout.setError(null);
            goalValue = Integer.valueOf(goalInput.getText().toString());
            if (goalValue <= 0) {
                goalLayout.setError(getString(R.string.reports_Thermomether_GoalError));
                return false;
            }
            return true;
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            goalLayout.setError(getString(R.string.reports_Thermomether_GoalError));
            return false;
        }
    }

    private boolean validateInputs() {
        boolean validated = true;
        if (nameText.getText().length() <= 0) {
            nameLayout.setError(getString(R.string.reports_Thermomether_NameError));
            validated = false;
        } else {
            nameLayout.setError(null);
            validated = true;
        }
        // The non-short-circuit & makes validateGoal run, and show its error, even when the name
        // is already empty.
        validated = validated & validateGoal();
        return validated;
    }

    /**
     * Bound to the button's view listener, so returning early leaves the dialog open for the user
     * to correct the input.
     */
    private void saveGoal(AlertDialog dialog, View button) {
        if (!validateInputs())
            return;

        // A new goal is attached to the class first; the same object is then filled in both cases.
        if (goal == null) {
            goal = new GoalModel();
            PaxisApplication.dataModel.getClass(classGuid).addGoal(goal);
            Analytics.getInstance().logSimpleEvent("Goal", "Create");
        } else {
            Analytics.getInstance().logSimpleEvent("Goal", "Edit");
        }
        goal.setName(nameText.getText().toString());
        goal.setGoal(goalValue);
        goal.setDateFrom(dateFrom);
        goal.setDateTo(dateTo);

        // Persists the whole class, which carries the goal list, then tells the target fragment so
        // it can refresh.
        TransactionStore.getCachedInstance().updateClass(PaxisApplication.dataModel.getClass(classGuid));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        dialog.dismiss();
    }

    private void deleteGoal(AlertDialog dialog, DialogInterface btnDialog, int which) {
        // Delete is offered only for an existing goal, so goalGuid names a goal here.
        PaxisApplication.dataModel.getClass(classGuid).removeGoal(goalGuid);
        TransactionStore.getCachedInstance().updateClass(PaxisApplication.dataModel.getClass(classGuid));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);

        Analytics.getInstance().logSimpleEvent("Goal", "Delete");
        // Closes the edit dialog passed in by confirmDelete; the confirmation dialog closes itself
        // as a standard button.
        dialog.dismiss();
    }

    private void confirmDelete(AlertDialog dialog, View button) {
        // Cancel has no listener and only closes the confirmation, leaving the edit dialog open.
        AlertDialog confirmDeleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reports_Thermomether_DeleteConfirm)
                .setPositiveButton(R.string.dialog_OK, (confirmDialog, which) -> deleteGoal(dialog, confirmDialog, which))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
        confirmDeleteDialog.show();
    }

    /**
     * Runs from the show listener because the buttons exist only after show. Replacing their view
     * listeners bypasses AlertDialog's automatic dismiss, so saveGoal and deleteGoal decide when
     * to close.
     */
    private void bindDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> saveGoal(dialog, button));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(button -> confirmDelete(dialog, button));
    }

    public static GoalDialogFragment newInstance(String classGuid, String goalGuid) {
        GoalDialogFragment f = new GoalDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate character for character, trailing space
        // included.
        args.putString("CLASS_GUID ", classGuid);
        args.putString("GOAL_GUID ", goalGuid);
        f.setArguments(args);
        return f;
    }

    private void bindViews(View v) {
        nameText = v.findViewById(R.id.tvName);
        goalInput = v.findViewById(R.id.tvGoal);
        dateFromText = v.findViewById(R.id.tvDateFrom);
        dateToText = v.findViewById(R.id.tvDateTo);
        nameLayout = v.findViewById(R.id.tilName);
        goalLayout = v.findViewById(R.id.tilGoal);

        dateFromText.setOnClickListener(this);
        dateToText.setOnClickListener(this);

        goalInput.addTextChangedListener(new GoalValueWatcher(goalInput));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_goal, null);
        bindViews(view);

        // When goalGuid matches no goal, goal stays null and the form keeps the onCreate defaults,
        // acting as a create dialog.
        goal = PaxisApplication.dataModel.getClass(classGuid).getGoal(goalGuid);
        if (goal != null) {
            nameText.setText(goal.getName());
            // Setting the text fires GoalValueWatcher, which parses it into goalValue at once.
            goalInput.setText(String.valueOf(goal.getGoal()));
            dateFrom = goal.getDateFrom();
            dateTo = goal.getDateTo();
        }

        updateDateTexts();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(R.string.reports_Thermomether_GoalTitle)
                .setView(view)
                .setPositiveButton(R.string.dialog_Save, null)
                .setNegativeButton(R.string.dialog_Cancel, null);
        if (goal != null) {
            dialogBuilder.setNeutralButton(R.string.dialog_Delete, null);
        }

        AlertDialog dialog = dialogBuilder.create();

        dialog.setOnShowListener((dialogInterface) -> bindDialogButtons(dialog, dialogInterface));

        return dialog;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(view.getId()));
        switch (view.getId()) {
            case R.id.tvDateFrom:
                showDatePicker(DateField.From);
                break;
            case R.id.tvDateTo:
                showDatePicker(DateField.To);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        classGuid = args.getString("CLASS_GUID ");
        goalGuid = args.getString("GOAL_GUID ");

        // From is today at 00:00:00.000. To reuses the same calendar, set to 23:59:59.999 and
        // moved 14 days ahead, so opening on day N gives a range ending at the last millisecond of
        // day N+14.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dateFrom = calendar.getTime();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        calendar.add(Calendar.DAY_OF_MONTH, 14);
        dateTo = calendar.getTime();
    }
}
