/*
 * Lets a teacher choose who receives a new conversation for one class: the whole class, single
 * students, or single guardian-and-student pairs. It then opens a template picker and composer,
 * uploads the chosen photos and posts the message. The choice lives in three lists (class GUID,
 * student codes, guardian mail codes), and the click handlers keep the class entry apart from the
 * individual ones. onStart and each search change rebuild both adapters from classModel and mark
 * rows from those lists, so the lists are the source of truth. sendMessage uploads photos one at a
 * time through Cloudinary and then makes one newConversation request.
 */
package app.screens;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.cloudinary.android.policy.TimeWindow;
import com.cloudinary.android.preprocess.BitmapEncoder;
import com.cloudinary.android.preprocess.ImagePreprocessChain;
import com.synerio.android.gbg.Activities.ConversationsTemplateActivity;
import com.synerio.android.gbg.Activities.SendMessageActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GuardianModel;
import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.Models.NewConversationRequestModel.GuardianMailCode;
import com.synerio.android.gbg.Requests.ServerErrorCallback;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.CommonInteractionListener;

import adapters.SelectableAdapter;

import common.BaseFragment;

public class NewConversationRecipientsFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    private static final String ARG_CLASS_GUID = "CLASS_GUID";
    /**
     * Request codes that tell onActivityResult whether the template picker or the composer has
     * returned.
     */
    private static final int REQ_CONVERSATIONS_TEMPLATE = 4582;
    private static final int REQ_SEND_CONVERSATION = 4583;
    /**
     * Only the student and guardian selections are saved; the class entry is rebuilt in onCreate.
     */
    private static final String SAVINSTATE_TO_SEND_GUARDIANS = "TO_SEND_GUARDIANS";
    private static final String SAVINSTATE_TO_SEND_STUDENTS = "TO_SEND_STUDENTS_CODE";
    private static final String TAG = NewConversationRecipientsFragment.class.getSimpleName();
    /**
     * Rows carry a GuardianMailCode payload; the adapter is replaced on every populate, so its
     * positions index the current filtered list.
     */
    private SelectableAdapter<GuardianMailCode> guardianAdapter;
    private RecyclerView guardiansList;

    private CommonInteractionListener listener;

    private ClassModel classModel;
    /**
     * Holds at most one entry, the class GUID, because every add is preceded by a clear or a fresh
     * list; it is empty while individual recipients are chosen.
     */
    private List<String> classCodesToSend;
    private ArrayList<GuardianMailCode> guardianCodesToSend;
    private ArrayList<String> studentCodesToSend;
    private ProgressBar progressBar;
    private SelectableAdapter<String> studentAdapter;
    private RecyclerView studentsList;
    /**
     * Stored lowercased; an empty string disables filtering in both populate methods.
     */
    private String searchQuery = "";

    /**
     * Consumed from the front by sendMessage, while uploadedUrls collects each upload's URL in the
     * same order.
     */
    private ArrayList<String> photoPaths;

    private String messageText;
    private ArrayList<String> uploadedUrls;

    /**
     * Falls back to the whole class when the last individual recipient has been deselected. For
     * example, with one student chosen and no guardians, clicking that student again empties both
     * lists, so the class GUID is restored and row 0 (the all-students row) is marked.
     */
    private void selectAllIfEmpty() {
        if (studentCodesToSend.size() == 0 && guardianCodesToSend.size() == 0) {
            classCodesToSend.clear();
            classCodesToSend.add(classModel.getGUID());
            studentAdapter.setSelected(0, true);
        }
    }

    /**
     * The template may be empty; the composer's result comes back under REQ_SEND_CONVERSATION.
     */
    private void openComposer(String template) {
        startActivityForResult(SendMessageActivity.newIntent(getActivity(), template), REQ_SEND_CONVERSATION);
    }

    /**
     * Matches on both email and student code, compared field by field, so the same guardian linked
     * to two students counts as two distinct recipients.
     */
    private boolean containsGuardianCode(List<GuardianMailCode> mailCodes, GuardianMailCode guardianMailCode) {
        for (GuardianMailCode mailCode : mailCodes) {
            if (mailCode.getEmail().equals(guardianMailCode.getEmail()) && mailCode.getCode().equals(guardianMailCode.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void onComposeClicked(View view) {
        Log.d(TAG, "onViewCreated: Compose message");
        startCompose();
    }

    /**
     * Choosing a guardian drops the whole-class choice and unmarks row 0 of the student list
     * before toggling this row.
     */
    private void onGuardianClicked(View v) {
        int position = guardiansList.getChildAdapterPosition(v);
        Log.d(TAG, "onClick: " + position);

        classCodesToSend.clear();
        studentAdapter.setSelected(0, false);

        guardianAdapter.setSelected(position, !guardianAdapter.isSelected(position));

        GuardianMailCode guardianMailCode = guardianAdapter.getItem(position);
        // Removing any matching entry before the conditional add means a reselected row never adds
        // a second copy, and a deselected row leaves none.
        removeGuardianCode(guardianCodesToSend, guardianMailCode);
        if (guardianAdapter.isSelected(position)) guardianCodesToSend.add(guardianMailCode);

        selectAllIfEmpty();
    }

    /**
     * Removes only the first match; the break ends the for-each right after the removal, which an
     * ArrayList iterator needs to avoid a ConcurrentModificationException.
     */
    private void removeGuardianCode(List<GuardianMailCode> mailCodes, GuardianMailCode guardianMailCode) {
        for (GuardianMailCode mailCode : mailCodes) {
            if (mailCode.getEmail().equals(guardianMailCode.getEmail()) && mailCode.getCode().equals(guardianMailCode.getCode())) {
                mailCodes.remove(mailCode);
                break;
            }
        }
    }

    /**
     * Row 0 is the all-students row added by populateStudents; picking it resets every individual
     * selection to the whole class. Any other row toggles one student.
     */
    private void onStudentClicked(View v) {
        int position = studentsList.getChildAdapterPosition(v);
        Log.d(TAG, "onClick: " + position);
        if (position == 0) {
            classCodesToSend.clear();
            classCodesToSend.add(classModel.getGUID());

            studentCodesToSend.clear();
            studentAdapter.setSelected(0, true);
            // Starts at 1 because row 0 was just marked selected.
            for (int i = 1; i < studentAdapter.getItemCount(); i++) {
                studentAdapter.setSelected(i, false);
            }

            guardianCodesToSend.clear();
            for (int i = 0; i < guardianAdapter.getItemCount(); i++) {
                guardianAdapter.setSelected(i, false);
            }
        } else {
            // The row payload is the student code, used to look the student up in the class.
            StudentModel student = classModel.getStudentByCode(studentAdapter.getItem(position));

            // A student with no guardians cannot be a recipient, so the click only shows a message
            // and changes no selection.
            if (student.getGuardians().size() == 0) {
                Toast.makeText(getActivity(), String.format(getString(R.string.sendMessage_noGuardianStudent), student.getName()), Toast.LENGTH_LONG).show();

                return;
            }

            classCodesToSend.clear();
            studentAdapter.setSelected(0, false);

            studentAdapter.setSelected(position, !studentAdapter.isSelected(position));

            // Remove-then-add keeps the code in the list at most once, mirroring the guardian
            // handling.
            studentCodesToSend.remove(studentAdapter.getItem(position));
            if (studentAdapter.isSelected(position)) studentCodesToSend.add(studentAdapter.getItem(position));

            selectAllIfEmpty();
        }
    }


    /**
     * Hides both help views; it is wired as the overlay's click listener in showHelp.
     */
    private static void hideHelp(View helpLayer, View helpText, View v) {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

    /**
     * The class GUID goes into the arguments so onCreate can find it again after the fragment is
     * recreated.
     */
    public static NewConversationRecipientsFragment newInstance(String guid) {
        NewConversationRecipientsFragment fragment = new NewConversationRecipientsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLASS_GUID, guid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works recursively. Each call either uploads one photo and calls itself again from onSuccess,
     * or, once photoPaths is empty, posts the conversation. With two photos: call one uploads A,
     * call two uploads B, and call three sends both URLs. The empty-text check runs again on every
     * call.
     */
    private void sendMessage() {
        if (messageText.length() == 0) {
            if (isAdded())
                Toast.makeText(getActivity(), R.string.sendMessage_enterText, Toast.LENGTH_LONG).show();

            return;
        }

        // Upload the photos one by one first, then send the message
        if (photoPaths.size() > 0) {
            // The path leaves the list before its upload is dispatched, so the next recursive call
            // moves on to the following photo.
            String fileToUpload = photoPaths.remove(0);
            // Unsigned upload with a named preset. Each image is scaled to fit 600 by 600 and
            // re-encoded as JPEG at quality 70. TimeWindow.immediate asks for dispatch right away.
            MediaManager.get().upload(fileToUpload)
                    .unsigned("paxis_family_files")
                    .preprocess(ImagePreprocessChain.limitDimensionsChain(600, 600).saveWith(new BitmapEncoder(BitmapEncoder.Format.JPEG, 70)))
                    .callback(new UploadCallback() {
                        @Override
                        public void onStart(String requestId) {
                            Log.d(TAG, "onStart: " + requestId);
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {
                            Log.d(TAG, "onProgress: " + requestId + " " + bytes + "/" + totalBytes);
                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            Log.d(TAG, "onSuccess: " + requestId);
                            // The secure_url from the upload result is appended; sequential
                            // uploads keep the URLs in photo order.
                            uploadedUrls.add((String) resultData.get("secure_url"));
                            sendMessage();
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            // Stops the chain: no further photos are uploaded and no message is
                            // sent.
                            Log.d(TAG, "onError: " + requestId);
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.sendMessage_failure, Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                            Log.d(TAG, "onReschedule: " + requestId);
                        }
                    }).constrain(TimeWindow.immediate()).dispatch(PaxisApplication.getInstance());
        } else {
            // The footer is added only to the second text argument; the first text argument gets
            // the plain message.
            String footer = "\n\n\n\nFind out more about Tootle Notes at https://www.notes.example/home.";
            // Sends with the logged-in teacher's credentials and the three recipient lists as they
            // stand; the class name travels alongside the class GUID list.
            ApiRequests.newConversation(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), messageText, classModel.getName(), classCodesToSend, studentCodesToSend, guardianCodesToSend,
                    messageText + footer, uploadedUrls, new ServerErrorCallback() {
                        @Override
                        public void onNoConnectivity() {
                            Log.d(TAG, "onNoConnectivity: ");
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onServerError(int status, String description) {
                            Log.d(TAG, "onError: code " + status + " - message " + description);
                            if (isAdded()) {
                                // Defaults to the class-wide no-guardian text, and names the
                                // student only when exactly one student and no guardians were the
                                // recipients.
                                String message = getString(R.string.sendMessage_noGuardianClass);
                                if (studentCodesToSend.size() == 1 && guardianCodesToSend.size() == 0) {
                                    StudentModel student = classModel.getStudentByCode(studentCodesToSend.get(0));
                                    if (student != null)
                                        message = String.format(getString(R.string.sendMessage_noGuardianStudent), student.getName());
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure() {
                            Log.d(TAG, "onFailure: ");
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // A successful send closes the screen through the activity's back
                            // handling.
                            progressBar.setVisibility(View.GONE);
                            if (isAdded()) getActivity().onBackPressed();
                        }
                    });
        }
        // Shown after dispatching either an upload or the final request; the error and success
        // callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one row per guardian per student, so a guardian of two students appears twice, each
     * with its own student code. The search filters on guardian name, and each row is pre-marked
     * from guardianCodesToSend.
     */
    private void populateGuardians() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        guardiansList.setLayoutManager(layoutManager);
        List<SelectableAdapter.SelectableItem<GuardianMailCode>> guardians = new ArrayList<>();
        for (StudentModel student : classModel.getStudents()) {
            for (GuardianModel guardian : student.getGuardians()) {
                if (searchQuery.length() == 0 || guardian.getName().toLowerCase().contains(searchQuery)) {
                    GuardianMailCode guardianMailCode = new GuardianMailCode(guardian.getEmail(), student.getCode());
                    guardians.add(new SelectableAdapter.SelectableItem<>(guardian.getName(), student.getName(), containsGuardianCode(guardianCodesToSend, guardianMailCode), guardianMailCode));
                }
            }
        }
        // A new adapter on each rebuild, so click positions always refer to the filtered rows
        // shown.
        guardianAdapter = new SelectableAdapter<>(guardians, this::onGuardianClicked);
        guardiansList.setAdapter(guardianAdapter);
    }

    /**
     * Row 0 is always the all-students row, even while filtering, so position 0 keeps its meaning
     * in onStudentClicked. It is marked when the class list is non-empty, and its payload is
     * empty.
     */
    private void populateStudents() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        studentsList.setLayoutManager(layoutManager);
        List<SelectableAdapter.SelectableItem<String>> students = new ArrayList<>();
        students.add(new SelectableAdapter.SelectableItem<>(getString(R.string.conversation_allStudents), "", classCodesToSend.size() > 0, ""));
        for (StudentModel student : classModel.getStudents()) {
            // Filters on the student's name; each row is pre-marked from studentCodesToSend.
            if (searchQuery.length() == 0 || student.getName().toLowerCase().contains(searchQuery))
                students.add(new SelectableAdapter.SelectableItem<>(student.getName(), classModel.getName(), studentCodesToSend.contains(student.getCode()), student.getCode()));
        }
        studentAdapter = new SelectableAdapter<>(students, this::onStudentClicked);
        studentsList.setAdapter(studentAdapter);
    }

    /**
     * Logs a help event, then shows the overlay and its text; a tap anywhere on the overlay hides
     * both.
     */
    private void showHelp() {
        app.Analytics.getInstance().logSimpleEvent("Help", "ConversationRecipients");
        View rootView = getView();

        View helpLayer = rootView.findViewById(R.id.helpLayer);
        View helpText = rootView.findViewById(R.id.help_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);

        helpLayer.setOnClickListener(v -> hideHelp(helpLayer, helpText, v));
    }

    /**
     * Clears any state from a previous send. The template picker opens only when exactly one
     * student and no guardians are chosen, since templates are personalised with that student's
     * name; otherwise the composer opens with an empty template.
     */
    private void startCompose() {
        messageText = "";
        photoPaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();

        StudentModel student = null;
        if (studentCodesToSend.size() == 1 && guardianCodesToSend.size() == 0)
            student = classModel.getStudentByCode(studentCodesToSend.get(0));

        if (student != null) {
            startActivityForResult(ConversationsTemplateActivity.createIntent(getActivity(), student.getName()), REQ_CONVERSATIONS_TEMPLATE);
        } else {
            openComposer("");
        }
    }

    /**
     * A cancelled or failed return from either screen leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Just break if resultCode is NOK
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // The chosen template is passed on to the composer, so the composer's result arrives
            // as the second case.
            case REQ_CONVERSATIONS_TEMPLATE -> // If a template has been chosen, open composer and input it
                    openComposer(data.getStringExtra("TEMPLATE"));
            case REQ_SEND_CONVERSATION -> {
                // The composer returns the text and the local photo paths; uploadedUrls is reset
                // so URLs from an earlier attempt are not sent again.
                messageText = data.getStringExtra("MESSAGE_TEXT");
                photoPaths = data.getStringArrayListExtra("MESSAGE_PHOTO_PATHS");
                uploadedUrls = new ArrayList<>();

                sendMessage();

                app.Analytics.getInstance().logSimpleEvent("Conversation", "Create");
            }
        }
    }

    /**
     * The host activity must implement the listener, or attaching fails at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CommonInteractionListener) {
            listener = (CommonInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CommonInteractionListener");
        }
    }

    /**
     * Looks the class up by GUID in the shared data model and defaults the selection to the whole
     * class. Saved state then replaces the student and guardian lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String classGUID = getArguments().getString(ARG_CLASS_GUID);
            classModel = PaxisApplication.dataModel.getClass(classGUID);
        }

        classCodesToSend = new ArrayList<>();
        classCodesToSend.add(classModel.getGUID());
        studentCodesToSend = new ArrayList<>();
        guardianCodesToSend = new ArrayList<>();
        if (savedInstanceState != null) {
            studentCodesToSend = savedInstanceState.getStringArrayList(SAVINSTATE_TO_SEND_STUDENTS);
            guardianCodesToSend = (ArrayList<GuardianMailCode>) savedInstanceState.getSerializable(SAVINSTATE_TO_SEND_GUARDIANS);
        }

        // Needed for onCreateOptionsMenu to be called, which adds the help and search items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
        inflater.inflate(R.menu.menu_search, menu);

        // The search view reports text changes to this fragment, which filters both lists.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_conversation_recipients, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            showHelp();
            Log.d(TAG, "onOptionsItemSelected: Help");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every keystroke lowercases the text and rebuilds both adapters; returning false leaves the
     * search view's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText.toLowerCase();
        populateStudents();
        populateGuardians();
        return false;
    }

    /**
     * Submitting adds nothing, since filtering already happened on each change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(SAVINSTATE_TO_SEND_STUDENTS, studentCodesToSend);
        outState.putSerializable(SAVINSTATE_TO_SEND_GUARDIANS, guardianCodesToSend);
    }

    /**
     * Both lists are filled here because the RecyclerViews are found in onViewCreated, which runs
     * before onStart; the selection lists from onCreate decide which rows are marked.
     */
    @Override
    public void onStart() {
        super.onStart();

        populateStudents();
        populateGuardians();

        app.Analytics.getInstance().logScreenView(getActivity(), "Conversation Recipients");
    }

    /**
     * Caches the views that sendMessage, the populate methods and the click handlers use later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progress_indicator);

        studentsList = view.findViewById(R.id.rvStudents);
        guardiansList = view.findViewById(R.id.rvGuardians);

        view.findViewById(R.id.button_compose).setOnClickListener(this::onComposeClicked);
    }

}
