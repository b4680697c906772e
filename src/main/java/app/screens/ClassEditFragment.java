/*
 * Shows one class either as a read-only summary or as an editable form, and switches between the
 * two from the options menu. From this screen the teacher manages the class's teams, reminders and
 * students, emails, prints or shares student codes, and shares the class with other teachers.
 * onCreate decides which class to show: a fresh model for the new-class sentinel, a saved draft,
 * or a copy read from the app-wide data model, and it keeps a second copy in originalClass for
 * Cancel. onActivityCreated binds the views and builds the three lists, and setState then locks or
 * unlocks them. Save writes the model back and asks SyncManager to save transactions;
 * onTransactionsSaved then reloads app data, which ends in onAppDataLoaded rereading the class.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;
import app.TransactionStore;
import app.dialogs.AlarmDialogFragment;
import app.dialogs.TeamDialogFragment;
import app.sync.SyncManager;

import adapters.AlarmAdapter;
import adapters.StudentAdapter;
import adapters.TeamAdapter;

import common.BaseFragment;

import common.NavigationGuard;
import common.TimeFormatter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.synerio.android.gbg.BroadcastReceivers.AlarmReceiver;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.AlarmModel;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GradeModel;
import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.Models.TeacherShareModel;
import com.synerio.android.gbg.Models.TeamModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.Models.ShareClassResponseModel;
import com.synerio.android.gbg.Requests.RawResponseCallback;
import com.synerio.android.gbg.Requests.ShareClassCallback;
import com.synerio.android.gbg.Requests.TeacherSharesCallback;
import com.synerio.gbg.partners.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The fragment is also its own navigation guard, the school spinner's selection listener, and the
 * SyncManager callback for the save-and-reload chain it starts.
 */
public class ClassEditFragment extends BaseFragment implements NavigationGuard, AdapterView.OnItemSelectedListener, SyncManager.SyncCallback {

    private static final String TAG = ClassEditFragment.class.getSimpleName();
    /**
     * The same key is read from the fragment arguments and from saved instance state, so one
     * lookup in onCreate serves both.
     */
    private static final String ARG_CLASS_GUID = "CLASS_GUID";
    /**
     * Saved instance state only: the draft of a new class, which the data store does not hold yet.
     */
    private static final String ARG_CLASS_DRAFT = "CLASS_DRAFT";

    /**
     * Passed as target request codes to the alarm and team dialogs, and matched again in
     * onActivityResult to tell their results apart.
     */
    private static final int REQ_EDIT_ALARM = 77;
    private static final int REQ_EDIT_TEAM = 88;

    private TextInputEditText nameInput;
    private TextInputLayout nameLayout;
    private TextInputEditText membersInput;
    private TextInputLayout membersLayout;

    private TextView gradeLevelView;
    private TextInputLayout gradeLayout;

    private TextView teamsCountView;
    private TextView teamsHeader;
    private TextView remindersHeader;
    private TextView studentsHeader;

    private TextView schoolNameView;
    private Spinner schoolSpinner;

    private TextView sharedByView;

    private ImageButton addTeamButton;
    private ImageButton addReminderButton;
    private ImageButton addStudentButton;
    private ImageButton getCodesButton;

    private ProgressBar progressBar;

    /**
     * Set in onCreate, and cleared once the class is saved. It picks the add or update
     * transaction on save and makes Cancel leave the screen.
     */
    boolean isNewClass;
    /**
     * Starts true only for a new class, and is cleared the first time setState enters Edit on an
     * unshared class. At that point it removes error markers that the validators may have set
     * while bindFields filled the empty fields.
     */
    boolean firstEditPending;

    /**
     * For a new class this is replaced by the GUID of the freshly created model, so saved state
     * and later rereads in onAppDataLoaded refer to the real class rather than the sentinel.
     */
    private String classGuid;
    /**
     * The working model that the edit dialogs, swipes and toggles change. Cancel replaces it with
     * a new copy of originalClass.
     */
    private ClassModel classModel;
    /**
     * Snapshot used by Cancel, taken again on save and whenever onAppDataLoaded rereads classModel.
     */
    private ClassModel originalClass;

    private RecyclerView teamsList;
    private TeamAdapter teamAdapter;
    private RecyclerView remindersList;
    private AlarmAdapter reminderAdapter;
    private RecyclerView studentsList;
    private StudentAdapter studentAdapter;

    private MainCallback activityCallback;

    /**
     * Holds Read or Edit and is written only by setState. The menu, the click handlers and the
     * swipe helpers all read it.
     */
    private ViewMode state;

    /**
     * classGUID is either the GUID of a stored class or the new-class sentinel that onCreate
     * checks for.
     */
    public static ClassEditFragment newInstance(String classGUID) {
        ClassEditFragment fragment = new ClassEditFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CLASS_GUID, classGUID);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing when called; it is the OK handler of the wipe-date notice, and the dialog
     * closes after the click on its own.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {

    }

    /**
     * Package-level accessors that let StudentDialogListener and StudentSaveCallback reach this
     * fragment's private model, list and progress bar.
     */
    static ClassModel getClassModel(ClassEditFragment fragment) {
        return fragment.classModel;
    }

    static RecyclerView getStudentsList(ClassEditFragment fragment) {
        return fragment.studentsList;
    }

    static void runShowProgress(ClassEditFragment fragment, boolean show) {
        fragment.showProgress(show);
    }

    /**
     * In Edit mode the user gets a notice and false comes back, so the host does not drop unsaved
     * edits; in every other mode leaving is allowed.
     */
    @Override
    public boolean canNavigateAway() {
        if (state == ViewMode.Edit) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.editState_Message)
                    .setPositiveButton(R.string.dialog_OK, null)
                    .show();

            return false;
        }

        return true;
    }

    private void onAddReminderClick(View view) {
        showAlarmDialog(classModel, new AlarmModel(), true);
    }

    private void onAddStudentClick(View view) {
        showStudentDialog(new StudentModel(), true);
    }

    /**
     * Teams are capped at 9, the same number that setupTeamsCountText shows as the maximum. With 9
     * teams already present, a toast appears instead of the team dialog.
     */
    private void onAddTeamClick(View view) {
        if (classModel.getTeams().size() >= 9) {
            Toast.makeText(getActivity(), R.string.classTeamLimit, Toast.LENGTH_LONG).show();
        } else {
            showTeamDialog(new TeamModel(), true);
        }
    }

    /**
     * Called after a sync reload and ignored once the fragment is detached. The class is reread
     * from the data store, and the team, reminder and student lists are rebound to it.
     */
    @Override
    public void onAppDataLoaded() {
        if (!isAdded()) {
            return;
        }

        classModel = new ClassModel(PaxisApplication.dataModel.getClass(classGuid));
        originalClass = new ClassModel(classModel);

        // The three lists are rebuilt with new adapters because classModel now refers to a newly
        // read object.
        setupTeams();
        setupReminders();
        setupStudents();
    }

    /**
     * The menu is rebuilt each time setState calls invalidateOptionsMenu. In Read mode the share
     * entry is added only while classModel.isShared() returns false.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        switch (state) {
            case Edit:
                inflater.inflate(R.menu.class_edit_mode, menu);
                break;

            case Read:
                if (!classModel.isShared()) {
                    inflater.inflate(R.menu.menu_share, menu);
                }

                inflater.inflate(R.menu.class_read_mode, menu);
                break;

            default:
                break;
        }
    }

    /**
     * Collects every student's code in list order and sends them all in one codes request. An
     * empty student list still sends a request with no codes.
     */
    private void onGetCodesClick(View view) {
        List<String> codes = new ArrayList<>();

        for (StudentModel student : classModel.getStudents()) {
            codes.add(student.getCode());
        }

        emailCodes(codes);
        Analytics.getInstance().logSimpleEvent("Class", "GetCodes");
    }

    private void onGradeLevelClick(View view) {
        showGradePicker();
    }

    /**
     * position indexes the teacher's school list, whose strings also fill the spinner adapter, so
     * both must stay in the same order. The chosen school's ID goes into the model at once, and
     * its name is mirrored into the text view shown in Read mode.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        classModel.setSchoolID(
                PaxisApplication.dataModel.getTeacher().getSchools().get(
                        position).getSchoolID());

        schoolNameView.setText(schoolSpinner.getSelectedItem().toString());
    }

    /**
     * When the spinner reports no selection, app data is reloaded; the reload finishes in
     * onAppDataLoaded. This is skipped once the fragment is detached.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (isAdded()) {
            SyncManager.getInstance().loadAppData(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            setState(ViewMode.Edit);

            return true;
        }

        // Cancel restores a fresh copy of the snapshot and rebinds every field and list.
        // validateAll then refreshes the error markers for the restored values.
        if (id == R.id.action_cancel) {
            setState(ViewMode.Read);
            classModel = new ClassModel(originalClass);
            bindFields();
            setupTeams();
            setupReminders();
            setupStudents();
            // Reminder edits and toggles were scheduled as they happened, so scheduling again from
            // the restored list brings the system alarms back in line with the snapshot.
            AlarmReceiver.scheduleAlarms(getActivity(), classModel.getAlarms(), classModel.getName());
            TimeFormatter.hideKeyboard(getActivity());
            validateAll();

            // A new class has nothing saved to fall back to, so Cancel also leaves the screen.
            if (isNewClass) {
                getActivity().onBackPressed();
            }

            return true;
        }

        // Nothing is saved unless all three validators pass; only then are the typed name and
        // members number copied into the model.
        if (id == R.id.action_save) {
            if (validateAll()) {
                setState(ViewMode.Read);
                classModel.setName(nameInput.getText().toString());

                // A members value that does not parse as an int keeps the model's previous number,
                // and the exception only reaches the debug log. For example, "12" becomes 12, but
                // "99999999999" overflows an int, so the old value stays.
                try {
                    classModel.setMembersNumber(Integer.parseInt(membersInput.getText().toString()));
                } catch(Exception ex) {
                    Log.d(TAG, ex.getMessage());
                }

                // A true result is logged as an edit and a false one as a create.
                if (PaxisApplication.dataModel.updateOrAddClass(classModel)) {
                    Analytics.getInstance().logSimpleEvent("Class", "Edit");
                } else {
                    Analytics.getInstance().logSimpleEvent("Class", "Create");
                }

                // isNewClass picks between the add and update transactions. It is cleared right
                // after, so a second save on this screen records an update.
                if (isNewClass) {
                    TransactionStore.getCachedInstance().addClass(classModel);
                } else {
                    TransactionStore.getCachedInstance().updateClass(classModel);
                }
                isNewClass = false;
                // The snapshot is taken again so that a later Cancel returns to the values just
                // saved.
                originalClass = new ClassModel(classModel);

                TimeFormatter.hideKeyboard(getActivity());
                TimeFormatter.notifyDataChanged(getActivity());
                // Passing this fragment as the callback leads to onTransactionsSaved, which
                // reloads app data and then calls onAppDataLoaded.
                SyncManager.getInstance().saveTransactions(this);
            }

            return true;
        }

        if (id == R.id.action_share) {
            requestShareTeachers();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the team rows each time the screen returns to the foreground. It depends on
        // onActivityCreated having found and filled teamsList first.
        teamsList.getAdapter().notifyDataSetChanged();

        Analytics.getInstance().logScreenView(getActivity(), "Class");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // For a new class this holds the GUID generated in onCreate, not the sentinel, and its
        // draft is kept as well. A recreated fragment therefore restores that class instead of
        // creating another one and showing the wipe notice again.
        outState.putString(ARG_CLASS_GUID, classGuid);
        if (isNewClass) {
            outState.putString(ARG_CLASS_DRAFT, new Gson().toJson(classModel));
        }
    }

    @Override
    public void onTransactionsSaved() {
        // Second step of the save chain: once the transactions are stored, app data is reloaded,
        // and the reload calls back into onAppDataLoaded.
        SyncManager.getInstance().loadAppData(this);
    }

    /**
     * The tapped row's adapter position indexes classModel's alarms. In Read mode taps are
     * ignored.
     */
    private void onReminderClick(View view) {
        if (state == ViewMode.Edit) {
            showAlarmDialog(classModel, classModel.getAlarm(remindersList.getChildAdapterPosition(view)), false);
        }
    }

    /**
     * The enabled flag is always written to the model. The list refresh and rescheduling run only
     * when remindersList.isComputingLayout() returns false.
     */
    private void onReminderToggled(int index, boolean enabled) {
        classModel.getAlarm(index).setEnabled(enabled);

        // RecyclerView does not accept adapter notifications while it computes a layout, which can
        // happen when a switch changes during binding. In that case only the model is updated, and
        // scheduling waits for a later change.
        if (!remindersList.isComputingLayout()) {
            remindersList.getAdapter().notifyDataSetChanged();
            AlarmReceiver.scheduleAlarms(getActivity(), classModel.getAlarms(), classModel.getName());
        }
    }

    /**
     * Edit mode on an unshared class opens the name dialog for the tapped student, and Read mode
     * emails just that student's code. Edit mode on a shared class does nothing.
     */
    private void onStudentClick(View view) {
        if (state == ViewMode.Edit && !classModel.isShared()) {
            showStudentDialog(classModel.getStudent(studentsList.getChildAdapterPosition(view)), false);
        } else if (state == ViewMode.Read) {
            List<String> codes = new ArrayList<>();
            codes.add(classModel.getStudent(studentsList.getChildAdapterPosition(view)).getCode());

            emailCodes(codes);
            Analytics.getInstance().logSimpleEvent("Student", "GetCode");
        }
    }

    /**
     * Only Edit mode opens the team dialog; the row position selects the team in classModel.
     */
    private void onTeamClick(View view) {
        if (state == ViewMode.Edit) {
            showTeamDialog(classModel.getTeam(teamsList.getChildAdapterPosition(view)), false);
        }
    }

    /**
     * The checked row index is mapped through GradeModel.values(), so the picker's item list must
     * follow the enum's declaration order. Checking a row appends its grade, and unchecking
     * removes one matching entry.
     */
    private void toggleGrade(List grades, DialogInterface dialog, int which, boolean isChecked) {
        GradeModel gradeModel = GradeModel.values()[which];

        if (isChecked) {
            grades.add(gradeModel);
        } else {
            grades.remove(gradeModel);
        }
    }

    /**
     * Runs only on OK. Because the picker worked on its own list, Cancel leaves the model's grades
     * untouched. validateGrades refreshes the error marker, so an empty pick shows the error
     * again.
     */
    private void applyGrades(List grades, DialogInterface dialog, int which) {
        classModel.setGrades(grades);
        gradeLevelView.setText(classModel.getGradesText(getActivity()));
        validateGrades();
    }

    /**
     * Runs after onCreate, so classModel is already set when views are bound. Each field gets its
     * listener or watcher here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View view = getView();

        progressBar = view.findViewById(R.id.progress);

        teamsList = view.findViewById(R.id.teams_recycler_view);
        remindersList = view.findViewById(R.id.alarms_recycler_view);
        studentsList = view.findViewById(R.id.students_recycler_view);

        addTeamButton = view.findViewById(R.id.addTeam);
        addTeamButton.setOnClickListener(this::onAddTeamClick);

        addReminderButton = view.findViewById(R.id.addReminder);
        addReminderButton.setOnClickListener(this::onAddReminderClick);

        addStudentButton = view.findViewById(R.id.addStudent);
        addStudentButton.setOnClickListener(this::onAddStudentClick);

        getCodesButton = view.findViewById(R.id.getCodes);
        getCodesButton.setOnClickListener(this::onGetCodesClick);

        nameInput = view.findViewById(R.id.className);
        // Each field gets its own watcher, which calls the matching validator by view ID on every
        // keystroke.
        nameInput.addTextChangedListener(new ValidatingWatcher(nameInput));

        nameLayout = view.findViewById(R.id.tilClassName);

        membersInput = view.findViewById(R.id.classMembersNumber);
        membersInput.addTextChangedListener(new ValidatingWatcher(membersInput));

        membersLayout =  view.findViewById(R.id.tilClassMembersNumber);

        gradeLevelView = view.findViewById(R.id.classGradeLevel);
        gradeLevelView.setOnClickListener(this::onGradeLevelClick);
        gradeLayout = view.findViewById(R.id.tilClassGradeLevel);

        teamsCountView = view.findViewById(R.id.tvTeams);
        teamsHeader = view.findViewById(R.id.headerTeam);
        remindersHeader = view.findViewById(R.id.headerReminder);
        studentsHeader = view.findViewById(R.id.headerStudents);

        schoolNameView = view.findViewById(R.id.tSchool);
        schoolSpinner = view.findViewById(R.id.sSchool);

        // The spinner lists the teacher's school names in the same order as getSchools, and
        // onItemSelected depends on that order.
        ArrayAdapter<String> schoolSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, PaxisApplication.dataModel.getTeacher().getSchoolsStrings());
        schoolSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        schoolSpinner.setAdapter(schoolSpinnerAdapter);
        schoolSpinner.setOnItemSelectedListener(this);

        sharedByView = view.findViewById(R.id.tvSharedBy);
        // The "shared by" label appears only when the model reports it is shared, and it is filled
        // from the sharer's name in the class string format.
        sharedByView.setVisibility(classModel.isShared() ? View.VISIBLE : View.GONE);
        sharedByView.setText(String.format(getString(R.string.class_SharedBy), classModel.getSharedBy()));

        bindFields();
        setupTeams();
        setupReminders();
        setupStudents();
        // This order matters: setState reads studentAdapter and casts remindersList's adapter, and
        // both exist only after the setup calls above. A new class opens straight in Edit mode.
        setState(isNewClass ? ViewMode.Edit : ViewMode.Read);
    }

    /**
     * The alarm and team dialogs send their results here through their target fragment. Each
     * result carries the edited model as a JSON extra, and only RESULT_OK is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_EDIT_ALARM:
                if (resultCode == Activity.RESULT_OK) {
                    AlarmModel alarm = new Gson().fromJson(data.getStringExtra("ALARM_MODEL"), AlarmModel.class);

                    // A true result is logged as an edit and a false one as a create. The list is
                    // refreshed and every alarm of the class is scheduled again after each change.
                    if (classModel.updateOrAddAlarm(alarm)) {
                        Analytics.getInstance().logSimpleEvent("Reminder", "Edit");
                    } else {
                        Analytics.getInstance().logSimpleEvent("Reminder", "Create");
                    }

                    remindersList.getAdapter().notifyDataSetChanged();
                    AlarmReceiver.scheduleAlarms(getActivity(), classModel.getAlarms(), classModel.getName());
                }

                break;

            case REQ_EDIT_TEAM:
                if (resultCode == Activity.RESULT_OK) {
                    TeamModel team = new Gson().fromJson(data.getStringExtra("TEAM_MODEL"), TeamModel.class);

                    if (classModel.updateOrAddTeam(team)) {
                        Analytics.getInstance().logSimpleEvent("Team", "Edit");
                    } else {
                        Analytics.getInstance().logSimpleEvent("Team", "Create");
                    }

                    // The count text is refreshed because adding a team changes the "n of 9"
                    // figure; for example, a fourth team makes the format arguments (4, 9).
                    setupTeamsCountText();
                    teamsList.getAdapter().notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // setState calls activityCallback to switch the drawer, so a host without MainCallback is
        // refused at once with a RuntimeException.
        if (context instanceof MainCallback) {
            activityCallback = (MainCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MainCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();

        // Saved state wins over the arguments, so a recreated new-class screen keeps its generated
        // GUID and its draft.
        classGuid = (savedInstanceState != null ? savedInstanceState : args).getString(ARG_CLASS_GUID);

        // The sentinel means a new class: a fresh model gets an empty team list, its GUID replaces
        // the sentinel, and the wipe-date notice is shown.
        if (classGuid.equals("CLASS_GUID_NEW")) {
            classModel = new ClassModel();
            classModel.setTeams(new ArrayList<>());
            classGuid = classModel.getGUID();
            showWipeDateNotice();
            isNewClass = true;
        } else if (savedInstanceState != null && savedInstanceState.containsKey(ARG_CLASS_DRAFT)) {
            classModel = new Gson().fromJson(savedInstanceState.getString(ARG_CLASS_DRAFT), ClassModel.class);
            isNewClass = true;
        } else {
            // Any other GUID is a stored class, copied from the data model.
            classModel = new ClassModel(PaxisApplication.dataModel.getClass(classGuid));
            isNewClass = false;
        }

        // The first Edit entry should clear errors only for a new class, whose fields start empty.
        firstEditPending = isNewClass;

        // The Cancel snapshot is taken only after every branch above has set classModel.
        originalClass = new ClassModel(classModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityCallback = null;
    }

    /**
     * Formats the team count against the cap of 9; for example, 3 teams gives the format arguments
     * (3, 9).
     */
    private void setupTeamsCountText() {
        teamsCountView.setText(
                String.format(getString(R.string.teams), classModel.getTeams().size(), 9));
    }

    /**
     * Builds a fresh layout manager, adapter and swipe helper on each call. It runs again after
     * reloads, after Cancel and after a cancelled swipe delete. A right swipe asks before deleting
     * a team.
     */
    private void setupTeams() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        teamsList.setLayoutManager(layoutManager);

        teamAdapter = new TeamAdapter(classModel.getTeams(), this::onTeamClick);
        teamsList.setAdapter(teamAdapter);

        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false; // We don't support drag'n'drop.
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read before the dialog opens and kept in a final local so both
                // button lambdas use the same row.
                final int itemPositionToRemove = viewHolder.getAdapterPosition();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.classRemoveTeam_Title)
                        .setMessage(String.format(getString(R.string.classRemoveTeam_Message), classModel.getTeam(itemPositionToRemove).getName()))
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                            // OK removes the team through the adapter and updates the "n of 9"
                            // text.
                            teamAdapter.removeItem(itemPositionToRemove);
                            setupTeamsCountText();
                            Analytics.getInstance().logSimpleEvent("Team", "Delete");
                        })
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> {
                            // Cancel rebuilds the list so the row that was swiped off screen is
                            // drawn again. The dialog cannot be dismissed any other way, so the
                            // row is never left half-removed.
                            setupTeams();
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping works only in Edit mode, so Read mode lists cannot be changed by a
                // swipe.
                return state == ViewMode.Edit && super.isItemViewSwipeEnabled();
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(teamsList);
    }

    /**
     * Same pattern as setupTeams, for reminders. The adapter also reports switch toggles to
     * onReminderToggled.
     */
    private void setupReminders() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        remindersList.setLayoutManager(layoutManager);

        reminderAdapter = new AlarmAdapter(classModel.getAlarms(), getActivity(), this::onReminderClick, this::onReminderToggled);
        remindersList.setAdapter(reminderAdapter);

        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false; // We don't support drag'n'drop.
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int itemPositionToRemove = viewHolder.getAdapterPosition();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.classRemoveAlarm_Title)
                        .setMessage(R.string.classRemoveAlarm_Message)
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                            // The reminder's system alarms are cancelled first, while
                            // getAlarm(itemPositionToRemove) still returns it; after removeAlarm
                            // that position points elsewhere.
                            AlarmReceiver.cancelWeekdayAlarms(getActivity(), classModel.getAlarm(itemPositionToRemove));
                            reminderAdapter.removeAlarm(itemPositionToRemove);
                            Analytics.getInstance().logSimpleEvent("Reminder", "Delete");
                        })
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> {
                            // Rebuilding the list redraws the swiped reminder row when deletion is
                            // refused.
                            setupReminders();
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return state == ViewMode.Edit && super.isItemViewSwipeEnabled();
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(remindersList);
    }

    /**
     * Same pattern as setupTeams, for students. A swipe delete confirms using the student's name.
     */
    private void setupStudents() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        studentsList.setLayoutManager(layoutManager);

        studentAdapter = new StudentAdapter(classModel.getStudents(), this::onStudentClick);
        studentsList.setAdapter(studentAdapter);

        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false; // We don't support drag'n'drop.
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int itemPositionToRemove = viewHolder.getAdapterPosition();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.classRemoveStudent_Title)
                        .setMessage(String.format(getString(R.string.classRemoveStudent_Message), classModel.getStudent(itemPositionToRemove).getName()))
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                            // OK removes the student through the adapter and logs the deletion.
                            studentAdapter.removeItem(itemPositionToRemove);
                            Analytics.getInstance().logSimpleEvent("Student", "Delete");
                        })
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> {
                            // Rebuilding the list redraws the swiped student row when deletion is
                            // refused.
                            setupStudents();
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return state == ViewMode.Edit && super.isItemViewSwipeEnabled();
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(studentsList);
    }

    /**
     * The request carries the emails of every teacher still checked after the dialog, not only the
     * changes. Each outcome hides the progress bar only while the fragment is attached.
     */
    private void shareWithTeachers(List<TeacherShareModel> teachers){
        List<String> teacherEmailList = new ArrayList<>();
        for(int i = 0; i < teachers.size(); i++){
            if(teachers.get(i).isShared()){
                teacherEmailList.add(teachers.get(i).getEmail());
            }
        }

        showProgress(true);

        ApiRequests.shareClass(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), classModel.getGUID(), teacherEmailList, new ShareClassCallback() {
            @Override
            public void onClassShared(ShareClassResponseModel response) {
                if(isAdded()){
                    Toast.makeText(getActivity(), R.string.class_ShareSuccess, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onNoConnectivity() {
                // onNoConnectivity is reported to the user as a lost connection.
                if(isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure() {
                if(isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
        });

    }

    /**
     * Copies the model into the form fields and the team count text, and is used at startup and
     * after Cancel.
     */
    private void bindFields() {
        setupTeamsCountText();

        nameInput.setText(classModel.getName());

        // A members number of 0 or less shows an empty field, which validateMembers then flags.
        membersInput.setText(classModel.getMembersNumber() > 0 ? String.valueOf(classModel.getMembersNumber()) : "");

        gradeLevelView.setText(classModel.getGradesText(getActivity()));

        // getSchoolIndex turns the model's school ID into a spinner position.
        schoolSpinner.setSelection(PaxisApplication.dataModel.getTeacher().getSchoolIndex(classModel.getSchoolID()));

        // If the spinner has nothing selected, for instance when the teacher has no schools, a
        // placeholder is shown instead of a name.
        CharSequence schoolText = (schoolSpinner.getSelectedItem() != null) ?
                schoolSpinner.getSelectedItem().toString()
                : getString(R.string.class_noSchoolSelected);
        schoolNameView.setText(schoolText);
    }

    /**
     * Requests the codes document for the given codes under the class name. The response is stored
     * as "codes.pdf", and the user is then offered Share, Print or Cancel. printCodes and
     * shareCodes read that same cached file name.
     */
    private void emailCodes(List<String> codes) {
        showProgress(true);

        ApiRequests.getCodes(getActivity(),
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword(),
                classModel.getName(),
                codes,
                new RawResponseCallback() {
                    @Override
                    public void onRawResponse(ResponseBody report) {
                        if (!isAdded()) {
                            return;
                        }

                        // If the fragment is detached, the response is dropped before this point,
                        // so the file and dialog are only handled while attached.
                        TimeFormatter.saveResponseToFile(getActivity(), report, "codes.pdf");
                        showProgress(false);

                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.class_CodeSharePrint)
                                .setNeutralButton(R.string.dialog_Cancel, null)
                                .setNegativeButton(R.string.dialog_Share, (dialog, which) -> {
                                    shareCodes();
                                })
                                .setPositiveButton(R.string.dialog_Print, (dialog, which) -> {
                                    printCodes();
                                })
                                .show();
                    }

                    @Override
                    public void onNoConnectivity() {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                            showProgress(false);
                        }
                    }
                });
    }

    /**
     * Prints the cached codes PDF as is, in landscape. The layout step reports one document
     * without a page count and flags the content as changed.
     */
    private void printCodes() {
        PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                // A cancelled layout is reported as cancelled and never reaches onLayoutFinished.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();

                    return;
                }

                callback.onLayoutFinished(
                        new PrintDocumentInfo.Builder("codes.pdf")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .build(), true);
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // The cached PDF is copied in 1024-byte chunks into the descriptor the print
                // framework supplies, and then all pages are reported as written.
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(new File(getActivity().getCacheDir(), "codes.pdf"));
                    out = new FileOutputStream(destination.getFileDescriptor());
                    byte[] buf = new byte[1024];

                    int len;
                    // read returns -1 at end of file, and the loop also stops on a zero-length
                    // read.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // Nothing to do here
                } finally {
                    // Both streams are closed whether or not the copy succeeded; the null checks
                    // cover a failure while opening.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();

        PrintManager printer = (PrintManager) getActivity().getSystemService(Activity.PRINT_SERVICE);

        printer.print(getActivity().getString(R.string.app_name) + " Codes", printAdapter, attributes);
    }

    /**
     * Sends the cached codes PDF through a FileProvider content URI with read permission granted,
     * so the receiving app can open a file in this app's private cache.
     */
    private void shareCodes() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.class_shareMail_Subject));

        File curCacheDir = new File(getActivity().getCacheDir(), "");
        File pdf = new File(curCacheDir, "codes.pdf");

        Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.synerio.gbg.partners", pdf);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Read access is also granted directly to one specific mail app package, in addition to
        // the flag on the intent.
        getActivity().grantUriPermission("com.android.email", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Share Codes"));
    }

    /**
     * Every control is first reset to its read-only look, and the switch then turns on what the
     * mode allows, so each mode starts from the same baseline. The Get Codes button is hidden when
     * there are no students.
     */
    private void setState(ViewMode state) {
        Log.d(TAG, "setState " + state.toString());
        this.state = state;

        nameLayout.setHintEnabled(false);
        addTeamButton.setVisibility(View.INVISIBLE);
        addReminderButton.setVisibility(View.INVISIBLE);
        addStudentButton.setVisibility(View.INVISIBLE);
        getCodesButton.setVisibility(classModel.getStudents().size() == 0 ? View.GONE : View.VISIBLE);
        gradeLevelView.setClickable(false);

        remindersHeader.setVisibility(View.GONE);
        teamsHeader.setVisibility(View.GONE);
        studentsHeader.setVisibility(View.GONE);

        TimeFormatter.setEditable(nameInput, false);
        TimeFormatter.setEditable(membersInput, false);
        schoolSpinner.setVisibility(View.GONE);
        schoolNameView.setVisibility(View.VISIBLE);

        switch (state) {
            case Edit:
                // Only an unshared class unlocks its name, members, grades, school and student
                // list. A shared class in Edit mode still gets the team and reminder add buttons.
                if(!classModel.isShared()){
                    nameLayout.setHintEnabled(true);
                    addStudentButton.setVisibility(View.VISIBLE);

                    remindersHeader.setVisibility(View.VISIBLE);
                    teamsHeader.setVisibility(View.VISIBLE);
                    studentsHeader.setVisibility(View.VISIBLE);

                    gradeLevelView.setClickable(true);

                    TimeFormatter.setEditable(nameInput, true);
                    TimeFormatter.setEditable(membersInput, true);
                    schoolSpinner.setVisibility(View.VISIBLE);
                    schoolNameView.setVisibility(View.GONE);

                    activityCallback.setDrawerMode(MainActivity.DrawerMode.ClassEdit);

                    // Runs once for a new class: the fields were validated while still empty, and
                    // clearing the errors keeps a fresh form from opening already marked as wrong.
                    if (firstEditPending) {
                        firstEditPending = false;
                        nameLayout.setErrorEnabled(false);
                        gradeLayout.setErrorEnabled(false);
                        membersLayout.setErrorEnabled(false);
                    }
                }

                addTeamButton.setVisibility(View.VISIBLE);
                // Student codes are hidden while editing and shown again in Read mode.
                studentAdapter.setHideCodes(true);
                addReminderButton.setVisibility(View.VISIBLE);
                getCodesButton.setVisibility(View.INVISIBLE);

                break;

            case Read: {
                activityCallback.setDrawerMode(MainActivity.DrawerMode.None);
                studentAdapter.setHideCodes(false);
                break;
            }

            default:
                break;
        }

        ((AlarmAdapter) remindersList.getAdapter()).setEditMode(state == ViewMode.Edit);

        // Rebuilds the options menu so it matches the new mode.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The dialog gets the class and the alarm, and its result returns to onActivityResult under
     * REQ_EDIT_ALARM.
     */
    private void showAlarmDialog(ClassModel classModel, AlarmModel alarmModel, boolean isNew) {
        AlarmDialogFragment alarmDialog = AlarmDialogFragment.newInstance(classModel, alarmModel, isNew);
        alarmDialog.setTargetFragment(this, REQ_EDIT_ALARM);
        alarmDialog.show(getFragmentManager(), "dialogAlarm");
    }

    private void showGradePicker() {
        // The picker works on a copy of the grades, so the model changes only when applyGrades
        // runs on OK.
        final List selectedGrades = new ArrayList<>(classModel.getGrades());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.classSelectGrade_Title)
                .setMultiChoiceItems(GradeModel.getAllStrings(getActivity()),
                        GradeModel.getSelected(classModel.getGrades()),
                        (dialog, which, isChecked) -> {
                            toggleGrade(selectedGrades, dialog, which, isChecked);
                        })
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    applyGrades(selectedGrades, dialog, which);
                })
                .setNegativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    /**
     * A new student's dialog starts with empty name fields. OK is handled by
     * StudentDialogListener, which writes the names into the given model, so an existing student
     * is edited in place.
     */
    private void showStudentDialog(StudentModel model, boolean isNew) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_student, null);

        EditText firstNameInput = view.findViewById(R.id.studentFirstName);
        firstNameInput.setText(isNew ? "" : model.getFirstName());

        EditText lastNameInput = view.findViewById(R.id.studentLastName);
        lastNameInput.setText(isNew ? "" : model.getLastName());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.studentsAdd_Title)
                .setView(view)
                .setPositiveButton(R.string.dialog_OK, new StudentDialogListener(this, model, firstNameInput, lastNameInput))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    /**
     * The dialog gets the current team list along with the team being edited, and its result
     * returns to onActivityResult under REQ_EDIT_TEAM.
     */
    private void showTeamDialog(TeamModel model, boolean isNew) {
        TeamDialogFragment teamDialog = TeamDialogFragment.newInstance(classModel.getTeams(), model, isNew);
        teamDialog.setTargetFragment(this, REQ_EDIT_TEAM);
        teamDialog.show(getFragmentManager(), "dialogTeam");
    }

    /**
     * The notice fills the wipe month and day from the app-wide state model. It cannot be
     * cancelled, so the user must tap OK.
     */
    private void showWipeDateNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(String.format(getString(R.string.classAlertNorthSouth), PaxisApplication.stateModel.getWipeDateMonthAsString(), PaxisApplication.stateModel.getWipeDateDay()))
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    ignoreDialog(dialog, which);
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Pending transactions are saved first without a callback. Then the teachers at the class's
     * school are loaded together with their current share flags for this class.
     */
    private void requestShareTeachers(){
        showProgress(true);
        SyncManager.getInstance().saveTransactions(null);

        ApiRequests.getTeachersSameSchool(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), classModel.getSchoolID(), classModel.getGUID(), new TeacherSharesCallback() {
            @Override
            public void onSharesLoaded(List<TeacherShareModel> teachers) {
                if (!isAdded()) {
                    return;
                }

                // The isShared array sets each checkbox's starting state from the loaded flags,
                // one entry per teacher in list order.
                boolean[] isShared =  new boolean[teachers.size()];
                List<String> teacherNames = new ArrayList<>();
                for(int i = 0; i < teachers.size(); i++){
                    teacherNames.add(teachers.get(i).getName());
                    isShared[i] = teachers.get(i).isShared();
                }

                String[] teacherNamesArray = teacherNames.toArray(new String[0]);

                TextView dialogTitle = new TextView(getActivity());
                dialogTitle.setText(R.string.classes_ShareTitle);
                // Converts 16dp to pixels and rounds to the nearest whole pixel: at density 2.0
                // that is 32 + 0.5 = 32.5, which becomes 32.
                int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
                dialogTitle.setPadding(padding,padding,padding,0);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCustomTitle(dialogTitle)
                        .setMultiChoiceItems(teacherNamesArray,
                                isShared,
                                (dialog, which, isChecked) -> {
                                    Log.d(TAG,"setMultiChoiceItems -> which " + which +" - isChecked "+isChecked);
                                    // Each checkbox change is written back into its teacher model,
                                    // so shareWithTeachers sees the final choices when OK is
                                    // pressed.
                                    teachers.get(which).setShared(isChecked);
                                })
                        .setPositiveButton(R.string.dialog_OK, (dialog, id) -> {
                            Log.d(TAG, "setPositiveButton -> id " + id);
                            shareWithTeachers(teachers);
                        })
                        .setNegativeButton(R.string.dialog_Cancel,null)
                        .show();

                // The progress bar is hidden once the dialog is shown, so it does not wait for the
                // user's choice.
                showProgress(false);
            }

            @Override
            public void onNoConnectivity() {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Uses the platform's short animation time. Visibility is set at once, the alpha is then
     * animated towards 1 or 0, and the end listener applies the final visibility again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Fade the progress spinner in or out.
        int shortAnimTime = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Any non-empty text passes, including spaces only; for example, " " is accepted. On failure
     * the error message is shown on the name layout.
     */
    private boolean validateName() {
        if (nameInput.getText().length() > 0) {
            nameLayout.setError(null);
            nameLayout.setErrorEnabled(false);

            return true;
        }

        nameLayout.setError(getString(R.string.class_ProvideName));
        nameLayout.setErrorEnabled(true);

        return false;
    }

    /**
     * Checks the model's grades rather than the text shown, so it reflects the last grades applied
     * from the picker.
     */
    private boolean validateGrades() {
        if (classModel.getGrades().size() > 0) {
            gradeLayout.setError(null);
            gradeLayout.setErrorEnabled(false);

            return true;
        }

        gradeLayout.setError(getString(R.string.class_ProvideGrade));
        gradeLayout.setErrorEnabled(true);

        return false;
    }

    /**
     * Uses the non-short-circuit & so that all three validators always run and each field shows
     * its own error; with && a missing name would hide the grade and members errors.
     */
    private boolean validateAll() {
        return (true & validateName() & validateGrades() & validateMembers());
    }

    /**
     * A text watcher that validates the attached input (class name or members number) as it changes.
     */
    private class ValidatingWatcher implements TextWatcher {

        /**
         * The field this watcher was created for. Its ID decides which validator runs.
         */
        private EditText editText;

        ValidatingWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validation runs on every character change, so error markers appear and clear as the
            // user types.
            switch (editText.getId()) {
                case R.id.classMembersNumber:
                    validateMembers();
                    break;
                case R.id.className:
                    validateName();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only checks that the field is not empty; whether the text parses as a number is decided
     * later when Save calls parseInt.
     */
    private boolean validateMembers() {
        if (membersInput.getText().length() > 0) {
            membersLayout.setError(null);
            membersLayout.setErrorEnabled(false);

            return true;
        }

        membersLayout.setError(getString(R.string.class_ProvideMembersNumber));
        membersLayout.setErrorEnabled(true);

        return false;
    }

    //Screen Modes
    private enum ViewMode {
        Read,
        Edit
    }
}
