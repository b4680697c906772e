/*
 * Adds, edits or deletes a partner's visit through an AlertDialog around a form with teacher,
 * class and purpose spinners, a date field, a duration field and notes. One of the two factories
 * stores the visit in the arguments. onCreate reads them, fills in defaults and works out the
 * starting spinner positions. onCreateDialog builds the form from the shared partner model and
 * wires the buttons once the dialog is shown. Spinners and pickers update the fields that Save
 * sends through ApiRequests with the partner's email and password, and each request reports its
 * outcome as a CLEAR_PROGRESS or REFRESH_PARTNERS_VISITS event on the EventBus, not back to the
 * dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.Analytics;
import app.EventBus;
import common.TimeFormatter;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.ResultCallback;
import com.synerio.gbg.partners.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Listens for selections on its own three spinners and for taps on the date and duration views;
 * bindViews registers all five.
 */
public class PartnersVisitDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private static final String TAG = PartnersVisitDialog.class.getSimpleName();

    private TextView durationView;
    private TextView dateView;
    private Spinner teacherSpinner;
    private Spinner classSpinner;
    private Spinner purposeSpinner;
    private EditText notesInput;

    /**
     * Starting positions for the three spinners, set in onCreate and kept current by
     * onItemSelected; teacherIndex also chooses whose classes fill the class spinner.
     */
    private int teacherIndex  = 0;
    private int classIndex    = 0;
    private int purposeIndex  = 0;

    /**
     * Visit values read from the arguments in onCreate and changed by the pickers and spinners.
     * Save sends them, except for notes: the text sent is read from notesInput, so notes only
     * seeds that field.
     */
    private boolean isNew;
    private int     visitId;
    /**
     * Seconds since the epoch, the form sent to the server; visitDate holds the same instant as a
     * Date for display and the date picker, and onDatePicked updates both together.
     */
    private long    dateSeconds;
    private int     durationSeconds;
    private String classGuid;
    private String  purpose;
    private String  notes;

    private Date visitDate;

    /**
     * Adds a visit. onSaveClicked dismisses the dialog right after this call, so outcomes go to
     * the EventBus: no connectivity or failure posts CLEAR_PROGRESS with a message string, and
     * success posts REFRESH_PARTNERS_VISITS with the server's result text.
     */
    private void sendNewVisit(String classGUID, long date, int duration, String purpose, String notes)
    {
        ApiRequests.addPartnersVisit(getActivity(),
                PaxisApplication.partnerModel.getPartner().geteMail(),
                PaxisApplication.partnerModel.getPartner().getPassword(),
                classGUID, date, duration, purpose, notes, new ResultCallback()
        {
            @Override
            public void onNoConnectivity()
            {
                Log.d(TAG, "onNoConnectivity: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_noConnection));
            }

            @Override
            public void onFailure()
            {
                Log.d(TAG, "onFailure: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_failure));
            }

            @Override
            public void onResult(String result)
            {
                Log.d(TAG, "onOperationSuccess: " + result);
                EventBus.getInstance().postStringPairEvent("REFRESH_PARTNERS_VISITS", result);
            }
        });
    }

    /**
     * Returns false and shows a long toast when the class spinner has no items. Save relies on
     * this to keep the dialog open; populateClassSpinner calls it only to warn as soon as an empty
     * list is loaded.
     */
    private boolean hasClasses()
    {
        if (classSpinner.getCount() == 0)
        {
            Toast.makeText
            (
                getActivity(),
                R.string.partnersVisits_NoClasses,
                Toast.LENGTH_LONG
            ).show();

            return false;
        }

        return true;
    }

    /**
     * Deletes the visit with this id and reports through the same EventBus events as sendNewVisit.
     */
    private void deleteVisit(int id)
    {
        ApiRequests.deletePartnersVisit(getActivity(),
                PaxisApplication.partnerModel.getPartner().geteMail(),
                PaxisApplication.partnerModel.getPartner().getPassword(),
                id, new ResultCallback()
        {
            @Override
            public void onNoConnectivity()
            {
                Log.d(TAG, "onNoConnectivity: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_noConnection));
            }

            @Override
            public void onFailure()
            {
                Log.d(TAG, "onFailure: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_failure));
            }

            @Override
            public void onResult(String result)
            {
                Log.d(TAG, "onOperationSuccess: " + result);
                EventBus.getInstance().postStringPairEvent("REFRESH_PARTNERS_VISITS", result);
            }
        });
    }

    /**
     * Cancel posts the same CLEAR_PROGRESS event the failure callbacks use, here with a blank
     * message. The parameters exist only to match DialogInterface.OnClickListener.
     */
    private static void clearProgress(DialogInterface dialogInterface, int which)
    {
        EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", "");
    }

    /**
     * Replaces the default Save handling, so the dialog stays open when hasClasses fails. It adds
     * or updates depending on isNew, logs the matching analytics event, and dismisses without
     * waiting for the request.
     */
    private void onSaveClicked(AlertDialog dialog, View v)
    {
        if (hasClasses())
        {
            if (isNew)
            {
                sendNewVisit(
                        classGuid,
                        dateSeconds,
                        durationSeconds,
                        purpose,
                        notesInput.getText().toString());

                Analytics.getInstance().logSimpleEvent("Visit", "Add");
            }
            else
            {
                updateVisit(visitId, classGuid,
                        dateSeconds,
                        durationSeconds,
                        purpose,
                        notesInput.getText().toString());

                Analytics.getInstance().logSimpleEvent("Visit", "Edit");
            }

            dialog.dismiss();
        }
    }

    /**
     * Runs from the confirmation's OK button. dialog is the visit dialog, not the confirmation, so
     * both of them close.
     */
    private void onDeleteConfirmed(AlertDialog dialog, DialogInterface dialogInterface, int which)
    {
        Analytics.getInstance().logSimpleEvent("Visit", "Delete");
        deleteVisit(visitId);
        dialog.dismiss();
    }

    /**
     * Asks for confirmation in a second AlertDialog; Cancel has no listener and only closes that
     * confirmation.
     */
    private void showDeleteConfirm(AlertDialog dialog, View v)
    {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.partnersVisits_DeleteConfirm)
                .setPositiveButton(R.string.dialog_OK, (dialogInterface, which) -> onDeleteConfirmed(dialog, dialogInterface, which))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create()
                .show();
    }

    /**
     * Called from the show listener because AlertDialog buttons can only be fetched once the
     * dialog is shown. Setting their click listeners directly stops the automatic dismiss that a
     * builder listener would cause.
     */
    private void bindDialogButtons(AlertDialog dialog, DialogInterface dialogInterface)
    {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener
        (
            view -> onSaveClicked(dialog, view)
        );

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener
        (
            view -> showDeleteConfirm(dialog, view)
        );
    }

    /**
     * showDatePicker set cal from visitDate, so only the day changes and the time of day is kept.
     * DatePicker and Calendar both count months from zero, so month is passed through unchanged.
     */
    private void onDatePicked(Calendar cal, DatePicker datePicker, int year, int month, int day)
    {
        cal.set(Calendar.YEAR,         year);
        cal.set(Calendar.MONTH,        month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        visitDate = cal.getTime();
        // Integer division drops the remainder: 1,500 ms becomes 1 s.
        dateSeconds = visitDate.getTime() / 1000;

        updateDateText();
    }

    /**
     * Only IS_NEW is stored, so onCreate reads 0 for ID, DATE and DURATION and null for the
     * strings. Those values lead to its defaults: now, 30 minutes, and the first class of the
     * teacher being impersonated.
     */
    public static PartnersVisitDialog newInstance()
    {
        PartnersVisitDialog f = new PartnersVisitDialog();
        Bundle b = new Bundle();
        b.putBoolean("IS_NEW", true);       // add new visit
        f.setArguments(b);

        return f;
    }

    /**
     * Date and duration are in seconds. onCreate treats a DATE or DURATION of 0 as unset and
     * replaces it with now or 30 minutes.
     */
    public static PartnersVisitDialog newExistingInstance(int id, String classGUID, long dateSeconds, int durationSeconds, String purpose, String notes)
    {
        PartnersVisitDialog f = new PartnersVisitDialog();
        Bundle b = new Bundle();
        b.putBoolean("IS_NEW"      , false);    // update existing visit
        b.putInt   ("ID"           , id);
        b.putString("CLASS_GUID"   , classGUID);
        b.putLong  ("DATE"         , dateSeconds);
        b.putInt   ("DURATION"     , durationSeconds);
        b.putString("PURPOSE"      , purpose);
        b.putString("NOTES"        , notes);

        f.setArguments(b);
        return f;
    }

    /**
     * The picker works in milliseconds, so 1,800 s is passed as 1,800,000 ms. It answers through
     * onActivityResult with request code 99, the code checked there.
     */
    private void showDurationPicker()
    {
        TimerPickerFragment f = TimerPickerFragment.newInstance(durationSeconds * 1000);
        f.setTargetFragment(this, 99);
        f.show(getFragmentManager(), "dialog");
    }

    /**
     * Loads the class names of the teacher at teacherIndex. With no teachers it does nothing, and
     * onActivityCreated then closes the dialog.
     */
    private void populateClassSpinner()
    {
        if (PaxisApplication.partnerModel.getTeachersVisits().size() > 0)
        {
            ArrayAdapter<String> classSpinnerAdapter =
                    new ArrayAdapter<>
                    (
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                            PaxisApplication.partnerModel.getTeachersVisits().get(teacherIndex).getClassesStrings()
                    );

            classSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            classSpinner.setAdapter(classSpinnerAdapter);

            hasClasses();
        }
    }

    /**
     * Finds the form views and fills the teacher and purpose spinners from the partner model. The
     * class spinner is filled from teacherIndex, so onCreate must already have run.
     */
    private void bindViews(View root)
    {
        durationView = root.findViewById(R.id.tvDuration);
        dateView     = root.findViewById(R.id.tvDate);

        teacherSpinner = root.findViewById(R.id.sTeacher);
        classSpinner   = root.findViewById(R.id.sClass);
        purposeSpinner = root.findViewById(R.id.sPurpose);

        notesInput = root.findViewById(R.id.etNotes);

        ArrayAdapter<String> teacherSpinnerAdapter =
                new ArrayAdapter<>
                        (
                                getActivity(),
                                android.R.layout.simple_spinner_item,
                                PaxisApplication.partnerModel.getTeachersVisits().getTeachersStrings()
                        );

        teacherSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teacherSpinner.setAdapter(teacherSpinnerAdapter);

        populateClassSpinner();

        ArrayAdapter<String> purposeSpinnerAdapter =
                new ArrayAdapter<>
                (
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        PaxisApplication.partnerModel.getPurposes().toArray(new String[0])
                );

        purposeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        purposeSpinner.setAdapter(purposeSpinnerAdapter);

        notesInput.setText(notes);

        teacherSpinner.setOnItemSelectedListener(this);
        classSpinner.setOnItemSelectedListener(this);
        purposeSpinner.setOnItemSelectedListener(this);
        durationView.setOnClickListener(this);
        dateView.setOnClickListener(this);
    }

    /**
     * Opens on the day held in visitDate. The minimum date is that same instant, so the picker can
     * keep the visit on this day or move it later, never earlier.
     */
    private void showDatePicker()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(visitDate);

        DatePickerDialog dateDlg =
                new DatePickerDialog
                (
                        getActivity(),
                        (datePicker, year, month, day) -> onDatePicked(cal, datePicker, year, month, day),
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );

        dateDlg.getDatePicker().setMinDate(visitDate.getTime());
        dateDlg.show();
    }

    /**
     * Updates the visit with this id and reports through the same EventBus events as sendNewVisit.
     */
    private void updateVisit(int id, String classGUID, long date, int duration, String purpose, String notes)
    {
        ApiRequests.updatePartnersVisit(getActivity(),
                PaxisApplication.partnerModel.getPartner().geteMail(),
                PaxisApplication.partnerModel.getPartner().getPassword(),
                id,
                classGUID, date, duration, purpose, notes, new ResultCallback()
        {
            @Override
            public void onNoConnectivity()
            {
                Log.d(TAG, "onNoConnectivity: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_noConnection));
            }

            @Override
            public void onFailure()
            {
                Log.d(TAG, "onFailure: ");
                EventBus.getInstance().postStringPairEvent("CLEAR_PROGRESS", PaxisApplication.getInstance().getString(R.string.service_failure));
            }

            @Override
            public void onResult(String result)
            {
                Log.d(TAG, "onOperationSuccess: " + result);
                EventBus.getInstance().postStringPairEvent("REFRESH_PARTNERS_VISITS", result);
            }
        });
    }

    /**
     * Shows visitDate in the device's short date format.
     */
    private void updateDateText()
    {
        dateView.setText(DateFormat.getDateFormat(getActivity()).format(visitDate));
    }

    /**
     * TimeFormatter takes milliseconds, so 1,800 s is passed as 1,800,000.
     */
    private void updateDurationText()
    {
        durationView.setText(TimeFormatter.formatDuration(durationSeconds * 1000));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_partners_visits, null);
        bindViews(root);

        // Replaces the midnight value set in onCreate with the visit's own instant, so an existing
        // visit opens on its day and a new one opens on the current time.
        visitDate = new Date(dateSeconds * 1000);

        teacherSpinner.setSelection(teacherIndex);
        classSpinner.setSelection(classIndex);
        purposeSpinner.setSelection(purposeIndex);
        updateDateText();
        updateDurationText();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(R.string.partnersVisits_Title)
                .setView(root)
                .setPositiveButton
                (
                        R.string.dialog_Save,
                        null    // bind the onShowListener to do custom validation
                )
                .setNegativeButton
                (
                        R.string.dialog_Cancel,
                        (dialogInterface, which) -> clearProgress(dialogInterface, which)
                );

        // Delete is offered only when editing an existing visit.
        if (!isNew)
        {
            builder.setNeutralButton
                    (
                            R.string.dialog_Delete,
                            null    // bind the onShowListener to do custom behaviour
                    );
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> bindDialogButtons(dialog, dialogInterface));

        return dialog;
    }

    /**
     * With no teachers there is nothing to choose, so the progress state is cleared with an
     * explanatory message and the dialog closes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (PaxisApplication.partnerModel.getTeachersVisits().size() == 0)
        {
            EventBus.getInstance().postStringPairEvent
            (
                "CLEAR_PROGRESS",
                getString(R.string.partnersVisits_noValidTeacher)
            );

            dismiss();
        }
    }

    /**
     * Receives the duration chosen in TimerPickerFragment under request code 99; other codes and
     * results that are not OK leave the duration unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 99:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Falls back to 30 minutes (1,800,000 ms) when the extra is missing. The cast
                    // applies before the division, so 5,400,000 ms gives 5,400 s.
                    long duration = data.getLongExtra("COUNTDOWN_MS", 1000 * 30 * 60);
                    Log.d(TAG, String.format("selected ms %d", duration));
                    durationSeconds = (int) duration / 1000;
                    updateDurationText();
                }

                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the date and duration views register this listener, and each one opens its picker.
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));

        switch (v.getId())
        {
            case R.id.tvDate:
                showDatePicker();
                break;

            case R.id.tvDuration:
                showDurationPicker();
                break;
        }
    }

    /**
     * The arguments must come from newInstance or newExistingInstance. Missing keys read as 0 or
     * null and are then given defaults below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        isNew = args.getBoolean("IS_NEW");
        visitId = args.getInt("ID");
        classGuid = args.getString("CLASS_GUID");
        dateSeconds = args.getLong("DATE");
        durationSeconds = args.getInt("DURATION");
        purpose = args.getString("PURPOSE");
        notes = args.getString("NOTES");

        if (dateSeconds == 0)
        {
            // Converts the millisecond clock to whole seconds.
            dateSeconds = new Date().getTime()/1000;
        }

        if (durationSeconds == 0)
        {
            // 30 minutes, that is 1,800 s.
            durationSeconds = 30 * 60;
        }

        // An existing visit finds its teacher and class through its class GUID. A new visit starts
        // on the teacher being impersonated, found by email, and on that teacher's first class.
        teacherIndex = classGuid != null ?
                PaxisApplication.partnerModel.getTeachersVisits().getTeacherIdxByClassGUID(classGuid) :
                PaxisApplication.partnerModel.getTeachersVisits().getTeacherIdxByEmail(PaxisApplication.partnerModel.getTeacherImpersonating().geteMail());

        classIndex = classGuid != null ?
                PaxisApplication.partnerModel.getTeachersVisits().getClassIdxByClassGUID(teacherIndex, classGuid) :
                0;

        purposeIndex = PaxisApplication.partnerModel.getPurposesIdx(purpose);

        // Today at 00:00:00.000 local time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE,      0);
        cal.set(Calendar.SECOND,      0);
        cal.set(Calendar.MILLISECOND, 0);
        visitDate = cal.getTime();
    }

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	{
        Log.d(TAG, "onItemSelected: " + adapterView.getItemAtPosition(position));

        // A new teacher replaces the class list, so the class adapter is rebuilt. The first report
        // of the teacher shown keeps the class list and the class selected in onCreateDialog.
        if (adapterView == teacherSpinner && position != teacherIndex)
        {
            teacherIndex = position;
            populateClassSpinner();
        }
        else if (adapterView == classSpinner)
        {
            // Looks up the GUID by position in the current teacher's class list, so that list must
            // be in the same order as the names from getClassesStrings.
            classIndex = position;
            classGuid = PaxisApplication.partnerModel.getTeachersVisits().get(teacherIndex).getClasses().get(position).getClassGUID();
        }
        else if (adapterView == purposeSpinner)
        {
            purposeIndex = position;
            // Takes the text by position from the same list the purpose adapter was filled from.
            purpose = PaxisApplication.partnerModel.getPurposes().get(position);
        }
	}

	/**
	 * Nothing to do here; the last chosen values stay as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{

	}
}
