/*
 * Shows the visions of one selected class in a list and lets the user switch class, create a
 * vision by name, delete one by swiping it right, or open one in a detail screen. onCreate picks
 * the class from saved state, then from a stored preference, then falls back to the first class.
 * onViewCreated binds the views and then builds the list with refreshVisions. Create and delete
 * both send a request with the teacher's credentials. On success the returned ClassesVisionsModel
 * replaces the shared one on PaxisApplication, is persisted, and the list is rebuilt.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;

import app.dialogs.InputDialogs;
import app.dialogs.MessageDialogs;

import adapters.VisionListAdapter;

import com.synerio.android.gbg.Activities.PlayVideoActivity;
import com.synerio.android.gbg.Activities.RecipeCardActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.ClassVisionModel;
import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.VisionModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.VisionCallback;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.gbg.partners.R;

import common.TimeFormatter;

import common.Prefs;

/**
 * Acts as the single click listener for the class name, add button, video button and recipe
 * button, and dispatches on the view id in onClick.
 */
public class VisionsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = VisionsFragment.class.getSimpleName();

    /**
     * Bundle key for the selected class GUID; onSaveInstanceState writes it and onCreate reads it
     * ahead of the preference.
     */
    private static final String STATE_CLASS_GUID = "STATE_CLASS_GUID";
    /**
     * Preference key holding the GUID of the last chosen class, so a new instance of this fragment
     * reopens the same class.
     */
    private static final String PREFS_CLASS_GUID = "CLASS_LAST_PLAYING_GAME";
    /**
     * Preference flag read with a default of true and set to false after the help overlay is first
     * shown.
     */
    private static final String PREFS_HELP_FIRST_VISIT = "HELP_VISIONS_FIRST_VISIT";

    private ProgressBar progressBar;
    private RecyclerView visionsRecycler;
    private TextView classNameView;
    /**
     * Replaced on every refreshVisions call. The swipe callback reads this field rather than
     * capturing an adapter, so it always sees the newest one.
     */
    private VisionListAdapter visionsAdapter;

    /**
     * Stays null when the data model has no classes; the name view and the list lookup then use an
     * empty string instead of the class.
     */
    private ClassModel currentClass;

    private void showCreateVisionDialog() {
        InputDialogs.InputCallback callback = new InputDialogs.InputCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onTextEntered(String message) {
                // An empty name reopens the input dialog and shows the error message, so the user
                // can retry without tapping add again.
                if (message.length() == 0) {
                    // The name must not be empty: ask again
                    showCreateVisionDialog();
                    MessageDialogs.showMessageRes(getActivity(), R.string.visions_visionNameNotEmpty);
                } else {
                    // The progress bar stays visible until one of the three callbacks hides it.
                    setLoading(true);
                    // The new vision is attached to the currently selected class.
                    ApiRequests.createVision(getActivity(),
                            PaxisApplication.dataModel.getTeacher().geteMail(),
                            PaxisApplication.dataModel.getTeacher().getPassword(),
                            message,
                            currentClass.getGUID(),
                            new VisionCallback() {
                                @Override
                                public void onFailure() {
                                    // The reply can arrive after the fragment has been detached;
                                    // the UI is only touched while it is still added.
                                    if (isAdded()) {
                                        Toast.makeText(getActivity(),
                                                R.string.service_failure,
                                                Toast.LENGTH_LONG).show();
                                        setLoading(false);
                                    }
                                }

                                @Override
                                public void onNoConnectivity() {
                                    if (isAdded()) {
                                        Toast.makeText(getActivity(),
                                                R.string.service_noConnection,
                                                Toast.LENGTH_LONG).show();
                                        setLoading(false);
                                    }
                                }

                                @Override
                                public void onVisionLoaded(String message, ClassesVisionsModel model, VisionModel vision) {
                                    if (isAdded()) {
                                        // The order matters: replace the shared model, persist it,
                                        // rebuild the list from it, then open the new vision by
                                        // the id the server returned.
                                        PaxisApplication.classesVisionsModel = model;
                                        TimeFormatter.saveClassesVisionsModel(getActivity(), model);
                                        refreshVisions();
                                        setLoading(false);
                                        navigateToVision( currentClass.getGUID(), vision.getId());
                                    }
                                    // Logged whether or not the fragment is still added.
                                    Analytics.getInstance().logSimpleEvent("Vision", "Create");
                                }
                            });
                }
            }
        };
        // The input starts with empty text.
        InputDialogs.showInputDialogRes(getActivity(), R.string.visions_vision, R.string.visions_visionName, "", callback);
    }

    /**
     * `which` is the index into the list from getClassesNames, and getClass(int) is called with
     * the same index, so both must share one ordering. The chosen GUID is stored so later visits
     * reopen this class.
     */
    private void onClassSelected(DialogInterface dialog, int which) {
        currentClass = PaxisApplication.dataModel.getClass(which);
        Prefs.putString(getActivity(), PREFS_CLASS_GUID, currentClass.getGUID());
        refreshVisions();
    }

    private void onVisionClicked(View view) {
        // Maps the tapped row view back to its adapter position, which indexes the current
        // adapter's visions.
        int position = visionsRecycler.getChildAdapterPosition(view);
        VisionModel model = visionsAdapter.getVision(position);
        Log.d(TAG, "setVisionsRecyclerView: " + model.getDescription());
        navigateToVision( currentClass.getGUID(), model.getId());
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden layer takes no layout space and no longer
     * intercepts taps.
     */
    private static void hideHelpLayer(View layer, View text, View view) {
        text.setVisibility(View.GONE);
        layer.setVisibility(View.GONE);
    }

    /**
     * Takes no arguments because the class is restored from saved state or preferences in
     * onCreate.
     */
    public static VisionsFragment newInstance() {
        return new VisionsFragment();
    }

    private void showClassPicker() {
        // The picker index passed to onClassSelected is the position in this names list.
        CharSequence[] items = PaxisApplication.dataModel.getClassesNames().toArray(new CharSequence[0]);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gameSelectClass)
                .setItems(items, (dialog, which) -> onClassSelected(dialog, which))
                .create()
                .show();
    }

    /**
     * Each call builds a new layout manager and adapter; the swipe helper is attached once per
     * list. The lookup result is used without a null check.
     */
    private void refreshVisions() {
        Log.d(TAG, "setVisionsRecyclerView: ");

        classNameView.setText(currentClass != null ? currentClass.getName() : "");
        ClassVisionModel currentClassVisions =
                PaxisApplication.classesVisionsModel.getByClassGUID(currentClass != null ? currentClass.getGUID() : "");

        // A fresh layout manager and adapter are set on every call, so the list always shows the
        // current shared model for the current class.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        visionsRecycler.setLayoutManager(layoutManager);

        // Row taps are routed to onVisionClicked, which resolves the row to a vision.
        visionsAdapter = new VisionListAdapter(currentClassVisions.getVisions(), view -> onVisionClicked(view));

        visionsRecycler.setAdapter(visionsAdapter);

        // Swiping a vision to the right asks to delete it
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            // Returning false means drag-to-reorder never moves a row; only the right swipe is
            // acted on.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The vision is read at swipe time, before the dialog opens, so the confirmation
                // acts on the row that was swiped.
                final VisionModel visionModel = visionsAdapter.getVision(viewHolder.getAdapterPosition());

                // Not cancelable, so the dialog can only be closed with a button. OK deletes the
                // vision and Cancel redraws the list, which brings the swiped-away row back.
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.visions_deleteTitile)
                        .setMessage(getString(R.string.visions_deleteMessage))
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> deleteVision(visionModel, dialog, which))
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> refreshAdapter(dialog, which))
                        .setCancelable(false);

                confirmDialog.create().show();

            }

            private void refreshAdapter(DialogInterface dialog, int which) {
                // Rebinding every row restores the row that the swipe animation moved off screen.
                visionsAdapter.notifyDataSetChanged();
            }

            private void deleteVision(final VisionModel visionModel, DialogInterface dialog, int which) {
                // The progress bar stays visible until a delete callback hides it.
                setLoading(true);

                ApiRequests.deleteVision(getActivity(),
                        PaxisApplication.dataModel.getTeacher().geteMail(),
                        PaxisApplication.dataModel.getTeacher().getPassword(),
                        visionModel.getId(),
                        new VisionCallback() {
                            @Override
                            public void onFailure() {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(),
                                            R.string.service_failure,
                                            Toast.LENGTH_LONG).show();
                                    setLoading(false);
                                }
                            }

                            @Override
                            public void onNoConnectivity() {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(),
                                            R.string.service_noConnection,
                                            Toast.LENGTH_LONG).show();
                                    setLoading(false);
                                }
                            }

                            @Override
                            public void onVisionLoaded(String message, ClassesVisionsModel model, VisionModel vision) {
                                if (isAdded()) {
                                    // Same refresh path as create: replace the shared model,
                                    // persist it, and rebuild the list, but without navigating
                                    // anywhere.
                                    PaxisApplication.classesVisionsModel = model;
                                    TimeFormatter.saveClassesVisionsModel(getActivity(), model);
                                    refreshVisions();
                                    setLoading(false);
                                }
                                // Logged whether or not the fragment is still added.
                                Analytics.getInstance().logSimpleEvent("Vision", "Delete");
                            }
                        });
            }
        };

        // ItemTouchHelper registers itself as an item decoration when attached, so a non-zero
        // decoration count means a helper from an earlier call is already on the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                simpleItemTouchCallback);
        // A refresh keeps the list's first helper, which reads the current adapter.
        if (visionsRecycler.getItemDecorationCount() == 0)
            itemTouchHelper.attachToRecyclerView(visionsRecycler);

    }

    private void navigateToVision(String classGUID, int visionId) {
        // The detail screen receives the class GUID and vision id, not the model objects.
        VisionDetailFragment fragment = VisionDetailFragment.newInstance(classGUID,visionId);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // Adding to the back stack lets Back return to this list instead of leaving the screen.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showHelpOnFirstVisit() {
        // The default of true makes the first ever visit show the help overlay; the flag is then
        // cleared so it does not show again.
        if (Prefs.getBoolean(getActivity(), PREFS_HELP_FIRST_VISIT, true)) {
            showHelp();
            Prefs.putBoolean(getActivity(), PREFS_HELP_FIRST_VISIT,false);
        }
    }

    /**
     * Reached both on first visit and from the help menu item, and logs each showing.
     */
    private void showHelp(){
        Analytics.getInstance().logSimpleEvent("Help","Vision");
        // Needs the fragment's view, so it may only run after onCreateView has returned.
        View view = getView();
        final View helpLayer = view.findViewById(R.id.helpLayer);
        final View helpText = view.findViewById(R.id.help_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);

        // Tapping anywhere on the layer hides both the layer and the help text.
        helpLayer.setOnClickListener(v -> hideHelpLayer(helpLayer, helpText, v));

    }

    /**
     * Shows or hides the progress bar.
     * @param flag show or hide progress bar
     */
    private void setLoading(boolean flag) {
        // GONE removes the bar from layout while idle.
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override

    public void onClick(View view) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(view.getId()));
        // The same listener serves four views, so the branch is chosen by view id; any other id
        // does nothing.
        if (view.getId() == R.id.className) {
            showClassPicker();
        } else if (view.getId() == R.id.addVision) {
            showCreateVisionDialog();
        } else if (view.getId() == R.id.btnVideo) {
            // Both media buttons pass a string resource that names the content for the launched
            // activity.
            Intent videoIntent = PlayVideoActivity.createIntent(getActivity(),getString(R.string.video_Vision));
            startActivity(videoIntent);
        } else if (view.getId() == R.id.btnRecipe) {
            Intent recipeIntent = RecipeCardActivity.createIntent(getActivity(), getString(R.string.recipeCard_Vision));
            startActivity(recipeIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the help item
        // would not appear.
        setHasOptionsMenu(true);
        // A saved bundle takes priority over the preference. For example, after a rotation the
        // bundle's GUID is used even if the preference was changed elsewhere.
        String guid = savedInstanceState != null
                ? savedInstanceState.getString(STATE_CLASS_GUID) : Prefs.getString(getActivity(), PREFS_CLASS_GUID, "");
        currentClass = PaxisApplication.dataModel.getClass(guid);
        // If no class matches the GUID and at least one class exists, the first class is chosen
        // and stored. With zero classes, currentClass stays null.
        if (currentClass == null && PaxisApplication.dataModel.getClasses().size() > 0) {
            currentClass = PaxisApplication.dataModel.getClass(0);
            Prefs.putString(getActivity(), PREFS_CLASS_GUID, currentClass.getGUID());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the help item, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pax_vision, parent, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the help item as consumed; other items go to the default handling.
        if (item.getItemId() == R.id.action_help) {
            showHelp();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is logged on every resume, including returns from the detail screen.
        Analytics.getInstance().logScreenView(getActivity(),"Visions");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no class selected nothing is saved, and onCreate then reads no GUID from the
        // bundle.
        if (currentClass != null) {
            outState.putString(STATE_CLASS_GUID, currentClass.getGUID());
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Set title
        getActivity().setTitle(R.string.app_name);

        // refreshVisions and setLoading use these fields, so they must only run after this lookup.
        progressBar = v.findViewById(R.id.progress);
        visionsRecycler = v.findViewById(R.id.rvVisions);

        v.findViewById(R.id.addVision).setOnClickListener(this);
        classNameView = v.findViewById(R.id.className);
        classNameView.setText(currentClass != null ? currentClass.getName() : "");
        classNameView.setOnClickListener(this);

        v.findViewById(R.id.btnVideo).setOnClickListener(this);
        v.findViewById((R.id.btnRecipe)).setOnClickListener(this);

        // The list is built before the first-visit help, so the help overlay appears over a list
        // that is already filled.
        refreshVisions();
        showHelpOnFirstVisit();

    }

}
