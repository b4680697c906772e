/*
 * Shows the signed-in partner's teachers and lets the partner either impersonate one or change
 * which teachers are granted. In Read mode the list holds the granted teachers matching the search
 * query. Tapping one opens a confirmation dialog, then the teacher's own credentials load their
 * app data into PaxisApplication's static models and saved copies. In Edit mode the list holds all
 * matching teachers, and the adapter gets the grantedEmails list plus an edit flag. Save sends
 * grantedEmails to the server and reloads the grants, and Cancel restores the list from the model.
 * onAttach must supply the host callbacks before onActivityCreated binds the views and calls
 * setMode(Read).
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppGuid;
import app.Analytics;
import app.EventBus;
import app.TransactionStore;
import app.sync.SyncManager;

import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.ConversationsModel;
import com.synerio.android.gbg.Models.ConversationsTemplatesModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.StateModel;
import com.synerio.android.gbg.Models.TeacherGrantModel;
import com.synerio.android.gbg.Models.TeacherVisitsListModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.AppDataCallback;
import com.synerio.android.gbg.Requests.GamesCallback;
import com.synerio.android.gbg.Requests.TemplatesCallback;
import com.synerio.android.gbg.Requests.TeacherGrantsCallback;
import com.synerio.android.gbg.Requests.TeacherVisitsCallback;
import com.synerio.android.gbg.Requests.SetPermissionGrantedCallback;
import com.synerio.gbg.partners.R;

import java.util.List;

import adapters.TeacherAdapter;
import common.ConversationStore;
import common.Prefs;
import common.TimeFormatter;

/**
 * teachers fragment
 */

public class TeachersFragment
    extends Fragment
    implements SearchView.OnQueryTextListener, CompoundButton.OnCheckedChangeListener
{

    private static final String TAG = TeachersFragment.class.getSimpleName();

    /**
     * Read lists granted teachers and makes a tap start impersonation; Edit lists every teacher so
     * grants can be changed.
     */
    private enum Mode
    {
        Read, Edit;
    }

    private TextView noTeachersView;
    private TextView selectTeacherView;
    private CheckBox allCheckBox;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Set only through setMode, so it stays null until onActivityCreated first calls
     * setMode(Read).
     */
    private Mode mode;

    /**
     * Working set of granted emails, changed in place by the all checkbox and handed to each new
     * adapter. It is reloaded from the partner model on cancel, after a failed save and after a
     * successful reload.
     */
    private List<String> grantedEmails;
    /**
     * Current search text, reused by every filter call; it starts empty and changes with each
     * keystroke.
     */
    private String query = "";

    /**
     * Assigned in onAttach from the host activity and cleared in onDetach.
     */
    private RegisterFragment.RegisterListener registerListener;

    private MainCallback callback;

    /**
     * Sends three separate requests with the teacher's credentials: app data, games and
     * conversation templates. Only the app data callbacks touch the UI or hide the progress bar.
     * The other two store what arrives and ignore failures.
     */
    private void impersonateTeacher(final TeacherGrantModel teacher)
    {
        ApiRequests.getAppData(getActivity(), teacher.geteMail(), teacher.getPassword(), AppGuid.getInstance().getGuid(), new AppDataCallback()
        {
            @Override
            public void onAppDataLoaded(PaxisDataModel dataModel, PaxisGamesModel gamesModel, StateModel stateModel, ClassesVisionsModel classesVisionsModel)
            {
                // The response can arrive after the fragment has left its activity, when
                // getActivity() would return null, so nothing runs unless it is still added.
                if (isAdded())
                {
                    // Each model is first set in memory and then persisted, so the live and saved
                    // copies stay the same.
                    PaxisApplication.dataModel = dataModel;
                    TimeFormatter.saveDataModel(getActivity(), dataModel);
                    PaxisApplication.gamesModel = gamesModel;
                    TimeFormatter.saveGamesModel(getActivity(), gamesModel);
                    PaxisApplication.stateModel = stateModel;
                    TimeFormatter.saveStateModel(getActivity(), stateModel);
                    PaxisApplication.classesVisionsModel = classesVisionsModel;
                    TimeFormatter.saveClassesVisionsModel(getActivity(), classesVisionsModel);
                    // Marks the teacher as impersonated; setMode later checks this teacher's name
                    // to pick the drawer mode.
                    PaxisApplication.partnerModel.setTeacherImpersonating(teacher);
                    TimeFormatter.savePartnerModel(getActivity(), PaxisApplication.partnerModel);
                    // The back stack is emptied before the listener is told registration is
                    // complete. Then the cached transactions, saved conversations and unread count
                    // are reset, so nothing cached before the switch stays visible.
                    popBackStack();
                    registerListener.onRegistrationComplete();
                    TransactionStore.getCachedInstance().clear();
                    ConversationStore.saveConversations(getActivity(), new ConversationsModel());
                    Prefs.putInt(getActivity(), "UNREAD_COUNT", 0);
                    showProgress(false);
                    // The success string is formatted with the teacher's name, and the dialog only
                    // needs dismissing.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(String.format(getString(R.string.teachers_message_granted_done), teacher.getName()))
                            .setPositiveButton(R.string.dialog_OK, null)
                            .create()
                            .show();
                    TimeFormatter.refreshAppState(getActivity());
                }
            }

            @Override
            public void onError(String message)
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onNoConnectivity()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
        });

        // Also load the games and conversation templates for this teacher.
        ApiRequests.getAppDataGames(getActivity(), teacher.geteMail(), teacher.getPassword(), 1, new GamesCallback()
        {
            @Override
            public void onGamesLoaded(List<GameModel> games)
            {
                // The list is saved through the application instance rather than the activity, so
                // this callback needs no attached fragment.
                PaxisApplication.games = games;
                TimeFormatter.saveGameList(PaxisApplication.getInstance(), new PaxisGamesModel(games));
            }

            // Errors here are dropped; a failed games load leaves the previous games in place.
            @Override
            public void onError(String message)
            {
            }

            @Override
            public void onNoConnectivity()
            {
            }

            @Override
            public void onFailure()
            {
            }
        });

        ApiRequests.getConversationsTemplates(getActivity(), teacher.geteMail(), teacher.getPassword(), new TemplatesCallback()
        {
            @Override
            public void onTemplatesLoaded(String message, ConversationsTemplatesModel templatesModel)
            {
                // Saved through the application instance, like the games list, so it does not
                // depend on the fragment being attached.
                ConversationStore.saveConversationsTemplates(PaxisApplication.getInstance(), templatesModel);
            }

            @Override
            public void onNoConnectivity()
            {
            }

            @Override
            public void onFailure()
            {
            }
        });

        // Called after all three requests are sent; only the app data callbacks turn the progress
        // bar off again.
        showProgress(true);
    }

    /**
     * Gets the partner's teacher-visit list and visit purposes, stores both on the shared partner
     * model and persists it. The caller's context is captured, so the callback does not check
     * isAdded. Failures are only logged.
     */
    private void loadTeacherVisits(final Context context)
    {
        ApiRequests.getTeachersForVisits(context, PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(), new TeacherVisitsCallback()
        {
            @Override
            public void onVisitsLoaded(TeacherVisitsListModel model, List<String> purposes)
            {
                Log.d(TAG, "getTeachersForVisits onSuccess");
                PaxisApplication.partnerModel.setTeachersVisits(model);
                PaxisApplication.partnerModel.setPurposes(purposes);
                TimeFormatter.savePartnerModel(context, PaxisApplication.partnerModel);
            }

            @Override
            public void onError(String message)
            {
                Log.d(TAG, "getTeachersForVisits onWrongPassword: " + message);
            }

            @Override
            public void onNoConnectivity()
            {
                Log.d(TAG, "getTeachersForVisits onNoConnectivity");
            }

            @Override
            public void onFailure()
            {
                Log.d(TAG, "getTeachersForVisits onFailure");
            }
        });
    }

    /**
     * A Yes goes on to onGrantConfirmed, and a No just closes the dialog with nothing changed.
     */
    private void confirmGrant(final TeacherGrantModel teacher)
    {
        new AlertDialog.Builder(getActivity())
                .setMessage(String.format(getString(R.string.teachers_message_granted), teacher.getName()))
                .setPositiveButton(R.string.dialog_Yes, (dialog, which) -> onGrantConfirmed(teacher, dialog, which))
                .setNegativeButton(R.string.dialog_No, null)
                .create()
                .show();
    }

    // Pops the whole back stack, including its first entry.
    private void popBackStack()
    {
        // Taking entry 0 with POP_BACK_STACK_INCLUSIVE pops it and everything above it. The count
        // check avoids asking for index 0 of an empty stack.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
        {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * dialog and which only match the button listener's signature. The socket-disconnect signal
     * goes out right after the asynchronous requests start, before any teacher data has arrived.
     */
    private void onGrantConfirmed(final TeacherGrantModel teacher, final DialogInterface dialog, final int which)
    {
        impersonateTeacher(teacher);
        Analytics.getInstance().logSimpleEvent("Teacher", "Impersonate");
        EventBus.getInstance().postSignal("SOCKET_DISCONNECT");
    }

    /**
     * The list is the one the current adapter was built from, captured by its click lambda. So
     * getChildAdapterPosition indexes the same items the user sees, even after a query change,
     * which builds a new adapter.
     */
    private void onTeacherClick(List<TeacherGrantModel> teachers, View v)
    {
        switch (mode)
        {
            case Read:
                TeacherGrantModel readTeacher = teachers.get(recyclerView.getChildAdapterPosition(v));
                Log.d(TAG, "onClick: Read " + readTeacher.getActualName());
                confirmGrant(readTeacher);
                break;
            case Edit:
                TeacherGrantModel editTeacher = teachers.get(recyclerView.getChildAdapterPosition(v));
                Log.d(TAG, "onClick: Edit " + editTeacher.getActualName());
                // Edit-mode taps are only logged; grant changes come from the adapter's use of
                // grantedEmails and from the all checkbox.
                break;
        }
    }

    /**
     * The clicked view v is ignored; both help views are hidden together.
     */
    private static void hideHelp(View helpLayer, View helpText, View v)
    {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

    /**
     * Passes an empty arguments bundle; no arguments are read back.
     */
    public static TeachersFragment newInstance()
    {
        TeachersFragment fragment = new TeachersFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the drawer mode first from the impersonated teacher's name. A name of length 0 gives
     * TeacherChoice, and any longer name gives None. Edit then overrides this with ClassEdit. The
     * all checkbox shows only in Edit and the select prompt only in Read.
     */
    private void setMode(Mode newMode)
    {
        Log.d(TAG, "setState " + newMode.toString());
        mode = newMode;
        callback.setDrawerMode(PaxisApplication.partnerModel.getTeacherImpersonating().getName().length() > 0 ?
                MainActivity.DrawerMode.None : MainActivity.DrawerMode.TeacherChoice);
        switch (mode)
        {
            case Read:
                break;

            case Edit:
                callback.setDrawerMode(MainActivity.DrawerMode.ClassEdit);
                break;
        }
        allCheckBox.setVisibility(mode == Mode.Read ? View.GONE : View.VISIBLE);
        selectTeacherView.setVisibility(mode == Mode.Read ? View.VISIBLE : View.GONE);
        // The list is rebuilt for the new mode, and the menu is then invalidated so
        // onCreateOptionsMenu inflates that mode's menu.
        updateTeacherList();
        getActivity().invalidateOptionsMenu();
    }

    //region Meat

    private void saveGrantedTeachers()
    {
        // Sends the whole current grantedEmails list. Success reloads the teachers, which
        // refreshes grantedEmails from the server data. Any failure reloads grantedEmails from the
        // partner model, dropping the unsaved choices.
        ApiRequests.setPermissionGranted(getActivity(), PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(), grantedEmails, new SetPermissionGrantedCallback()
        {
            @Override
            public void onError(String message)
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
                    showProgress(false);
                }
            }

            @Override
            public void onSuccess(String message)
            {
                Log.d(TAG, "setTeachersGranted onSuccess");
                if (isAdded())
                {
                    loadTeachers();
                    showProgress(false);
                }
            }

            @Override
            public void onNoConnectivity()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
                    showProgress(false);
                }
            }
        });
        // Shown after the request is sent, and hidden by whichever callback runs.
        showProgress(true);
    }

    private void updateTeacherList()
    {
        // A new layout manager and adapter are made on every call, so each mode or query change
        // gets a fresh list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Both lookups take the current query, for example an empty query returns all granted
        // teachers in Read or all teachers in Edit.
        List<TeacherGrantModel> teachers = mode == Mode.Read ?
                PaxisApplication.partnerModel.getGranted(query) : PaxisApplication.partnerModel.getAllTeachers(query);
        TeacherAdapter adapter = new TeacherAdapter(teachers, grantedEmails, mode == Mode.Edit, v ->
                onTeacherClick(teachers, v));
        recyclerView.setAdapter(adapter);
        // getGranted("") ignores the query. The empty label therefore appears only when the
        // partner has no granted teachers at all, not when a search finds nothing, and never in
        // Edit.
        noTeachersView.setVisibility(mode == Mode.Read && PaxisApplication.partnerModel.getGranted("").size() == 0
                ? View.VISIBLE : View.GONE);
    }

    //endregion

    //region Common

    private void showHelp()
    {
        // Shows the help overlay and text; a click anywhere on the overlay hides both.
        Analytics.getInstance().logSimpleEvent("Help", "Teachers");
        View rootView = getView();
        View helpLayer = rootView.findViewById(R.id.helpLayer);
        View helpText = rootView.findViewById(R.id.helpText);
        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        helpLayer.setOnClickListener(v -> hideHelp(helpLayer, helpText, v));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show)
    {
        // Visibility is set at once so the bar shows or hides right away. The alpha fade runs over
        // the platform's short animation time, and the same visibility is applied again when it
        // ends.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    //endregion

    private void loadTeachers()
    {
        // Its only caller is a successful save, and the request uses the partner's own
        // credentials.
        ApiRequests.getTeachers(getActivity(), PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(), new TeacherGrantsCallback()
        {
            @Override
            public void onGrantsLoaded(List<TeacherGrantModel> granted, List<TeacherGrantModel> notGranted)
            {
                Log.d(TAG, "getTeachers onSuccess");
                if (isAdded())
                {
                    // Stores the granted and ungranted teachers and persists the model.
                    // grantedEmails is then rebuilt from the new grants before the list is
                    // redrawn.
                    PaxisApplication.partnerModel.setGranted(granted);
                    PaxisApplication.partnerModel.setNotGranted(notGranted);
                    TimeFormatter.savePartnerModel(getActivity(), PaxisApplication.partnerModel);
                    grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
                    showProgress(false);
                    updateTeacherList();

                    // Teacher visits load only after the grants load succeeds.
                    loadTeacherVisits(getActivity());
                }
            }

            @Override
            public void onError(String message)
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onNoConnectivity()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure()
            {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            }
        });
        showProgress(true);
    }

    //region Callbacks

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // Looks up the views in the layout inflated by onCreateView.
        noTeachersView = rootView.findViewById(R.id.tvNoTeachers);
        selectTeacherView = rootView.findViewById(R.id.tvSelectTeacher);
        allCheckBox = rootView.findViewById(R.id.cbAll);
        allCheckBox.setOnCheckedChangeListener(this);
        progressBar = rootView.findViewById(R.id.login_progress);
        recyclerView = rootView.findViewById(R.id.teachers_recycler_view);
        // Must come before setMode, because updateTeacherList passes grantedEmails to the adapter.
        grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
        setMode(Mode.Read);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement both RegisterListener and MainCallback; if either is
        // missing, attaching throws a RuntimeException.
        if (context instanceof RegisterFragment.RegisterListener)
        {
            registerListener = (RegisterFragment.RegisterListener)context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement RegisterListener");
        }

        if (context instanceof MainCallback)
        {
            callback = (MainCallback)context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement MainCallback");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Removing first keeps the list free of duplicates when adding all.
        if (isChecked)
        {
            // Only emails matching the current query change. For example, with grantedEmails [a,
            // c] and a query matching [a, b], checking gives [c, a, b] and unchecking gives [c].
            // The list is changed in place, so it must be mutable.
            grantedEmails.removeAll(PaxisApplication.partnerModel.getAllEmails(query));
            grantedEmails.addAll(PaxisApplication.partnerModel.getAllEmails(query));
        }
        else
            grantedEmails.removeAll(PaxisApplication.partnerModel.getAllEmails(query));
        updateTeacherList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        inflater.inflate(R.menu.menu_help, menu);
        // The search view is tied to this activity's searchable configuration, and its text
        // changes go to onQueryTextChange. The mode menu is inflated after search and help.
        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        switch (mode)
        {
            case Read:
                inflater.inflate(R.menu.class_read_mode, menu);
                break;
            case Edit:
                inflater.inflate(R.menu.class_edit_mode, menu);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is only inflated here; it is bound in onActivityCreated.
        return inflater.inflate(R.layout.fragment_teachers, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the references keeps the fragment from holding the detached activity.
        registerListener = null;
        callback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_cancel:
                // Drops the unsaved choices by reloading grantedEmails from the model before going
                // back to Read.
                grantedEmails = PaxisApplication.partnerModel.getGrantedEmails();
                setMode(Mode.Read);
                return true;

            case R.id.action_edit:
                setMode(Mode.Edit);
                return true;

            case R.id.action_save:
                // The save runs asynchronously, so Read mode is set right away. Until the reload
                // finishes it shows the previous grants, and the event logs how many emails were
                // sent.
                saveGrantedTeachers();
                setMode(Mode.Read);
                Analytics.getInstance().logValueEvent("Teacher", "CreateList", grantedEmails.size());
                return true;

            case R.id.action_help:
                showHelp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Each keystroke rebuilds the list with the new filter; returning false leaves the
        // SearchView's default handling in place.
        query = newText;
        updateTeacherList();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Submitting does nothing extra, since filtering already happens as the text changes.
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Calls SyncManager's saveTransactions with a null argument and logs a screen view each
        // time the fragment resumes.
        SyncManager.getInstance().saveTransactions(null);
        Analytics.getInstance().logScreenView(getActivity(), "Teachers");
    }

    //endregion
}
