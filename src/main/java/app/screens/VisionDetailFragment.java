/*
 * Shows one vision of one class as two behavior lists, Pax and Spleem, read from the app-wide
 * PaxisApplication.classesVisionsModel, and lets the user add, edit, swipe-delete behaviors and
 * rename the vision. onCreate reads the class GUID and vision id from the arguments, and
 * onViewCreated binds the views and calls loadVision, which rebuilds both lists from the shared
 * model. Each change goes to ApiRequests with the teacher's stored email and password. A
 * successful response returns a whole new ClassesVisionsModel, which replaces the global one, is
 * saved through TimeFormatter and triggers another loadVision. Behavior edits come back from
 * VisionBehaviorFragment as a fragment result and flow through onBehaviorResult into saveBehavior.
 */
package app.screens;

import android.content.DialogInterface;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.VisionBehaviorModel;
import com.synerio.android.gbg.Models.VisionModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.VisionCallback;
import com.synerio.gbg.partners.R;

import java.util.List;

import common.Prefs;
import common.TimeFormatter;

import adapters.BehaviorAdapter;

import app.dialogs.InputDialogs;
import app.dialogs.MessageDialogs;
import app.dialogs.VisionBehaviorFragment;

public class VisionDetailFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = VisionDetailFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use these
     * same constants.
     */
    private static final String ARG_CLASS_GUID = "ARG_CLASS_GUID";
    private static final String ARG_VISION_ID = "ARG_VISION_ID";
    private RecyclerView paxRecycler;
    private RecyclerView spleemRecycler;
    private View addPaxView;
    private View addSpleemView;
    private TextView visionNameView;
    /**
     * Re-read from the global model on every loadVision, because each server response assigns a
     * new model object and an older reference would still hold the previous behaviors.
     */
    private VisionModel vision;
    private String classGuid;
    /**
     * Together with classGuid this identifies the vision in the model lookup and in every API call
     * made from this screen.
     */
    private int visionId;
    private ProgressBar progressBar;
    /**
     * Both adapters are replaced on each populateBehaviors call; the swipe and click handlers read
     * these fields when the event fires, so they act on the adapter installed most recently.
     */
    private BehaviorAdapter paxAdapter;
    private BehaviorAdapter spleemAdapter;

    /**
     * Empty public constructor lets the framework recreate the fragment; all input arrives through
     * the arguments bundle set in newInstance.
     */
    public VisionDetailFragment()
    {
    }

    /**
     * Stores the class GUID and vision id as arguments rather than fields so they are restored
     * with the fragment when the system recreates it.
     */
    public static VisionDetailFragment newInstance(String classGuid, int visionId)
    {
        VisionDetailFragment fragment = new VisionDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLASS_GUID, classGuid);
        args.putInt(ARG_VISION_ID, visionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments classGuid stays null, visionId stays 0 and no vision is looked up
        // here.
        if (getArguments() != null)
        {
            classGuid = getArguments().getString(ARG_CLASS_GUID);
            visionId = getArguments().getInt(ARG_VISION_ID);
            // The lookup is class first, then vision within that class; loadVision repeats it
            // later against whatever model is current at that time.
            vision = PaxisApplication.classesVisionsModel.getByClassGUID(classGuid).getByVisionID(visionId);
        }
        // Required for the framework to call onCreateOptionsMenu and onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pax_vision_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Returning true marks the help item as consumed; every other item is passed on to the
        // superclass.
        if (id == R.id.action_help)
        {
            showHelp();
            Log.d(TAG, "onOptionsItemSelected: Help");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logged every time the fragment resumes, not only when it is first created.
        Analytics.getInstance().logScreenView(getActivity(), "Visions Behaviors");
    }

    @Override
    public void onViewCreated(View pView, Bundle onSavedInstanceState)
    {
        super.onViewCreated(pView, onSavedInstanceState);

        // All views are bound before loadVision runs, because populateBehaviors writes to the
        // recyclers, the add views and the name view.
        progressBar = pView.findViewById(R.id.progress);

        paxRecycler = pView.findViewById(R.id.rvPax);
        spleemRecycler = pView.findViewById(R.id.rvSpleem);
        addPaxView = pView.findViewById(R.id.addPax);
        addSpleemView = pView.findViewById(R.id.addSpleem);
        addPaxView.setOnClickListener(this);
        addSpleemView.setOnClickListener(this);

        pView.findViewById(R.id.btnVideo).setOnClickListener(this);
        pView.findViewById(R.id.btnRecipe).setOnClickListener(this);

        visionNameView = pView.findViewById(R.id.tvVisionName);
        visionNameView.setOnClickListener(this);
        pView.findViewById(R.id.ibEdit).setOnClickListener(this);

        // showHelp uses getView(), which already returns the inflated layout when onViewCreated is
        // called, so the first-visit help can be shown here.
        showHelpOnFirstVisit();

        loadVision();
    }

    private void loadVision()
    {
        // Both lists are rebuilt from the same fresh vision object, so the Pax and Spleem lists
        // always reflect one model snapshot.
        vision = PaxisApplication.classesVisionsModel.getByClassGUID(classGuid).getByVisionID(visionId);
        populateBehaviors(VisionBehaviorModel.TypeEnum.Pax);
        populateBehaviors(VisionBehaviorModel.TypeEnum.Spleem);
    }

    /**
     * Builds one of the two lists: a new layout manager and a BehaviorAdapter over the behaviors
     * of the given type, the add button's visibility, and a right-swipe delete handler. Called
     * twice per loadVision, once for each type.
     */
    private void populateBehaviors(VisionBehaviorModel.TypeEnum pType)
    {
        // Set on both calls; the second call writes the same description again.
        visionNameView.setText(vision.getDescription());
        List<VisionBehaviorModel> behaviors = vision.getBehaviorsByType(pType);
        if (pType == VisionBehaviorModel.TypeEnum.Pax)
        {
            paxRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The boolean tells the adapter whether it is showing the Pax list; row clicks go to
            // onPaxBehaviorClick with the clicked row view.
            paxAdapter = new BehaviorAdapter(behaviors, true, v -> onPaxBehaviorClick(v));
            paxRecycler.setAdapter(paxAdapter);
            // Pax allows up to six behaviors: with 5 the add view stays visible, with 6 it becomes
            // INVISIBLE and keeps its layout space instead of collapsing.
            addPaxView.setVisibility(behaviors.size() < 6 ? View.VISIBLE : View.INVISIBLE);
        }
        else
        {
            spleemRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            spleemAdapter = new BehaviorAdapter(behaviors, false, v -> onSpleemBehaviorClick(v));
            spleemRecycler.setAdapter(spleemAdapter);
            // Spleem allows up to four: 3 behaviors show the add view, 4 hide it.
            addSpleemView.setVisibility(behaviors.size() < 4 ? View.VISIBLE : View.INVISIBLE);
        }

        // Swiping a behavior to the right asks for confirmation and deletes it
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                // Rows cannot be dragged; the helper is used only for swiping.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder pViewHolder, int direction)
            {
                // The swiped row's position in the adapter, used to find the behavior it shows.
                int behaviorIndex = pViewHolder.getAdapterPosition();
                // pType is captured from the enclosing call, while the adapter field is read now,
                // so the swipe targets the list that was built most recently.
                BehaviorAdapter adapter = pType == VisionBehaviorModel.TypeEnum.Pax ? paxAdapter : spleemAdapter;
                VisionBehaviorModel behavior = adapter.getItem(behaviorIndex);

                // The dialog cannot be dismissed by tapping outside it, so every swipe ends in
                // either OK, which deletes, or Cancel, which redraws the row.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.behavior_deleteTitile)
                        .setMessage(getString(R.string.behavior_deleteMessage))
                        .setPositiveButton(R.string.dialog_OK, (dialogInterface, which) -> deleteBehavior(behavior, dialogInterface, which))
                        .setNegativeButton(R.string.dialog_Cancel, (dialogInterface, which) -> refreshAdapter(pType, dialogInterface, which))
                        .setCancelable(false)
                        .create().show();
            }

            // notifyDataSetChanged redraws all rows, which brings the row that was swiped away
            // back into view; the dialog parameters are only there to fit the button listener
            // signature.
            private void refreshAdapter(VisionBehaviorModel.TypeEnum pType, DialogInterface dialogInterface, int which)
            {
                BehaviorAdapter adapter = pType == VisionBehaviorModel.TypeEnum.Pax ? paxAdapter : spleemAdapter;
                adapter.notifyDataSetChanged();
            }

            private void deleteBehavior(VisionBehaviorModel behavior, DialogInterface dialogInterface, int which)
            {

                // The progress bar stays visible until one of the three callbacks hides it.
                setLoading(true);
                // The deletion is identified by the vision id and the behavior's id, authenticated
                // with the teacher record held in PaxisApplication.dataModel.
                ApiRequests.deleteVisionBehavior(getActivity(),
                        PaxisApplication.dataModel.getTeacher().geteMail(),
                        PaxisApplication.dataModel.getTeacher().getPassword(),
                        visionId,
                        behavior.getId(),
                        new VisionCallback()
                        {
                            @Override
                            public void onVisionLoaded(String pMessage, ClassesVisionsModel pTeacherClassesVisions, VisionModel pUpdatedVision)
                            {
                                // The response can arrive after the fragment has been detached;
                                // without this check getActivity() could be null and the view
                                // fields could belong to a destroyed view.
                                if (isAdded() == true)
                                {
                                    // The new model is installed globally first, so that
                                    // loadVision, which reads the global model, shows the list
                                    // without the deleted behavior.
                                    PaxisApplication.classesVisionsModel = pTeacherClassesVisions;
                                    TimeFormatter.saveClassesVisionsModel(getActivity(), pTeacherClassesVisions);
                                    loadVision();
                                    setLoading(false);
                                }

                                // Logged whether or not the fragment is still attached.
                                Analytics.getInstance().logSimpleEvent("VisionBehavior", "Delete");
                            }

                            @Override
                            public void onNoConnectivity()
                            {
                                // onNoConnectivity is treated as the no-connection outcome and shows its
                                // own message, distinct from onFailure.
                                if (isAdded() == true)
                                {
                                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                                    setLoading(false);
                                }
                            }

                            @Override
                            public void onFailure()
                            {
                                if (isAdded() == true)
                                {
                                    // The row stays swiped away here; only a later reload or
                                    // refresh redraws it.
                                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                                    setLoading(false);
                                }
                            }
                        });

            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        // The helper belongs to the list matching pType.
        RecyclerView list = pType == VisionBehaviorModel.TypeEnum.Pax ? paxRecycler : spleemRecycler;
        // A reload keeps the list's first helper, which reads the current adapter.
        if (list.getItemDecorationCount() == 0)
            helper.attachToRecyclerView(list);
    }

    private void showEditVisionDialog()
    {
        // The input dialog is prefilled with the name currently shown, not with the value stored
        // in the model.
        InputDialogs.showInputDialogRes(getActivity(), R.string.visions_vision, R.string.visions_visionName, visionNameView.getText().toString(), new InputDialogs.InputCallback()
        {
            @Override
            public void onTextEntered(String pDescriptionText)
            {
                // Only an empty string is rejected: the dialog is opened again and the message is
                // shown on top of it, so the user can type a new name straight away.
                if (pDescriptionText.length() == 0)
                {
                    showEditVisionDialog();
                    MessageDialogs.showMessageRes(getActivity(), R.string.visions_visionNameNotEmpty);
                }
                else
                {
                    setLoading(true);
                    // Sends only the new description for this vision id; the response carries the
                    // full updated model, as in the other requests.
                    ApiRequests.updateVision(getActivity(),
                            PaxisApplication.dataModel.getTeacher().geteMail(),
                            PaxisApplication.dataModel.getTeacher().getPassword(),
                            visionId,
                            pDescriptionText,
                            new VisionCallback() {
                                @Override
                                public void onVisionLoaded(String pMessage, ClassesVisionsModel pTeacherClassesVisions, VisionModel pUpdatedVision) {
                                    if (isAdded() == true) {
                                        PaxisApplication.classesVisionsModel = pTeacherClassesVisions;
                                        TimeFormatter.saveClassesVisionsModel(getActivity(), pTeacherClassesVisions);
                                        setLoading(false);
                                        // Reloading refreshes the name view, because
                                        // populateBehaviors sets it from the new vision's
                                        // description.
                                        loadVision();
                                    }
                                    Analytics.getInstance().logSimpleEvent("Vision", "Edit");
                                }

                                @Override
                                public void onNoConnectivity() {
                                    if (isAdded() == true) {
                                        Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                                        setLoading(false);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (isAdded() == true) {
                                        Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                                        setLoading(false);
                                    }
                                }
                            });
                }
            }

            // Cancelling leaves the name and model unchanged.
            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * Unpacks the result that VisionBehaviorFragment posts under EDIT_BEHAVIOR_REQUEST_KEY and
     * passes it to saveBehavior; requestKey is not used because only one key is registered.
     */
    private void onBehaviorResult(String requestKey, Bundle bundle)
    {
        // This local visionId comes from the dialog's result and hides the field of the same name
        // inside this method.
        int visionId = bundle.getInt("RESULT_VISION_ID");
        int behaviorId = bundle.getInt("RESULT_BEHAVIOR_ID");
        String description = bundle.getString("RESULT_DESCRIPTION");
        // getSerializable returns null when the key is missing, and the cast then yields a null
        // type or category.
        VisionBehaviorModel.TypeEnum type = (VisionBehaviorModel.TypeEnum) bundle.getSerializable("RESULT_TYPE");
        VisionBehaviorModel.CategoryEnum category = (VisionBehaviorModel.CategoryEnum) bundle.getSerializable("RESULT_CATEGORY");

        saveBehavior(visionId, behaviorId, description, type, category);
    }

    private void saveBehavior(int pVisionId, int pBehaviorID, String pDescription, VisionBehaviorModel.TypeEnum pType, VisionBehaviorModel.CategoryEnum pCategory)
    {
        // A behavior id other than DEFAULT_ID refers to an existing behavior and is updated;
        // DEFAULT_ID marks a behavior built by the add buttons, which goes to the create branch.
        if (pBehaviorID != VisionBehaviorModel.DEFAULT_ID)
        {
            setLoading(true);
            ApiRequests.updateVisionBehavior(getActivity(),
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword(),
                pVisionId,
                pBehaviorID,
                pDescription,
                pType,
                pCategory,
                new VisionCallback()
                {
                    @Override
                    public void onVisionLoaded(String pMessage, ClassesVisionsModel pTeacherClassesVisions, VisionModel pUpdatedVision)
                    {
                        if (isAdded() == true)
                        {
                            PaxisApplication.classesVisionsModel = pTeacherClassesVisions;
                            TimeFormatter.saveClassesVisionsModel(getActivity(), pTeacherClassesVisions);
                            setLoading(false);
                            loadVision();
                        }
                        Analytics.getInstance().logSimpleEvent("VisionBehavior", "Edit");
                    }

                    @Override
                    public void onNoConnectivity()
                    {
                        if (isAdded() == true)
                        {
                            Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                        if (isAdded() == true)
                        {
                            Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                    }
                });
        }
        else
        {
            // The create request sends no behavior id; the server's reply model contains the new
            // behavior, which loadVision then shows.
            ApiRequests.createVisionBehavior(getActivity(),
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword(),
                pVisionId,
                pDescription,
                pType,
                pCategory,
                new VisionCallback()
                {
                    @Override
                    public void onVisionLoaded(String pMessage, ClassesVisionsModel pTeacherClassesVisions, VisionModel pUpdatedVision)
                    {
                        if (isAdded() == true)
                        {
                            PaxisApplication.classesVisionsModel = pTeacherClassesVisions;
                            TimeFormatter.saveClassesVisionsModel(getActivity(), pTeacherClassesVisions);
                            setLoading(false);
                            loadVision();
                        }
                        Analytics.getInstance().logSimpleEvent("VisionBehavior", "Create");
                    }

                    @Override
                    public void onNoConnectivity()
                    {
                        if (isAdded() == true)
                        {
                            Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                        if (isAdded() == true)
                        {
                            Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                    }
                });

        }
        // Runs straight after the request has been sent, before any response, so the lists are
        // first rebuilt from the current model and rebuilt again by the success callback.
        loadVision();
    }

    @Override
    public void onClick(View v)
    {
        // Logs the resource entry name of the clicked view's id, such as addPax.
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        int id = v.getId();
        String classGUID;
        int visionId;
        boolean isPax;
        VisionBehaviorModel behavior;
        // Both add buttons open the behavior dialog with a new VisionBehaviorModel of the matching
        // type, whose id is expected to be DEFAULT_ID so that saveBehavior creates it.
        if (id == R.id.addPax)
        {
            classGUID = this.classGuid;
            visionId = this.visionId;
            behavior = new VisionBehaviorModel(VisionBehaviorModel.TypeEnum.Pax);
            isPax = true;
        }
        else if (id == R.id.addSpleem)
        {
            classGUID = this.classGuid;
            visionId = this.visionId;
            behavior = new VisionBehaviorModel(VisionBehaviorModel.TypeEnum.Spleem);
            isPax = false;
        }
        else if (id == R.id.tvVisionName || id == R.id.ibEdit)
        {
            showEditVisionDialog();
            return;
        }
        else
        {
            // Any other registered view only produces the log line above.
            return;
        }
        showBehaviorDialog(classGUID, visionId, behavior, isPax);
    }

    /**
     * Shows the behavior dialog and then registers this fragment to receive its result; passing
     * this as the lifecycle owner delivers the result only while the fragment is started and
     * removes the listener when it is destroyed. Registering the same key again replaces the
     * earlier listener.
     */
    private void showBehaviorDialog(String classGUID, int visionId, VisionBehaviorModel behavior, boolean isPax)
    {
        // Only the behavior's id and type are passed, so the dialog identifies an existing
        // behavior by id and a new one by DEFAULT_ID.
        VisionBehaviorFragment dialog = VisionBehaviorFragment.newInstance(classGUID, visionId, behavior.getId(), behavior.getType(), isPax);
        dialog.show(getParentFragmentManager(), "dialog");
        getParentFragmentManager().setFragmentResultListener("EDIT_BEHAVIOR_REQUEST_KEY", this, (requestKey, bundle) -> onBehaviorResult(requestKey, bundle));
    }

    private void onPaxBehaviorClick(View v)
    {
        // Maps the clicked row view back to its position in the Pax adapter.
        int position = paxRecycler.getChildAdapterPosition(v);
        VisionBehaviorModel behavior = paxAdapter.getItem(position);

        showBehaviorDialog(classGuid, visionId, behavior, true);
    }

    private void onSpleemBehaviorClick(View v)
    {
        // Same as the Pax click, but against the Spleem recycler and adapter, with isPax false.
        int position = spleemRecycler.getChildAdapterPosition(v);
        VisionBehaviorModel behavior = spleemAdapter.getItem(position);

        showBehaviorDialog(classGuid, visionId, behavior, false);
    }

    /**
     * Hides both help views; the clicked view argument is only there to fit the click listener
     * lambda.
     */
    private static void hideHelp(View helpLayer, View helpText, View v)
    {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

    private void showHelpOnFirstVisit()
    {
        final String HELP_KEY = "HELP_VISION_DETAIL_FIRST_VISIT";
        // Defaults to true, so the help shows when the key has never been stored; writing false
        // right after means it shows automatically only once for this preference store.
        boolean firstUse = Prefs.getBoolean(getActivity(), HELP_KEY, true);
        if (firstUse)
        {
            showHelp();
            Prefs.putBoolean(getActivity(), HELP_KEY, false);
        }
    }

    /**
     * Shows the help overlay and its text; a tap on the overlay hides both again. Logged on each
     * display, whether opened from the menu or on first visit.
     */
    private void showHelp()
    {
        Analytics.getInstance().logSimpleEvent("Help", "Vision");
        View root = getView();
        View helpLayer = root.findViewById(R.id.helpLayer);
        View helpText = root.findViewById(R.id.help_text);
        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        // The listener is set on every display; each call replaces the previous one with one that
        // captures the same two views.
        helpLayer.setOnClickListener(v -> hideHelp(helpLayer, helpText, v));
    }

    private void setLoading(boolean pIsLoading)
    {
        // GONE removes the progress bar from the layout entirely when loading ends, rather than
        // leaving empty space.
        progressBar.setVisibility(pIsLoading ? View.VISIBLE : View.GONE);
    }
}
