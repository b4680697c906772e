/*
 * Shows the teacher's conversations in a swipeable list filtered by search text, and starts new
 * conversations through a class picker. Each refresh fetches conversations from the server with
 * the teacher's credentials, saves them in ConversationStore and posts the NEW_CONVERSATIONS
 * signal. The subscription made in onStart turns that signal into loadConversations, which
 * rebuilds the list from the store. onViewCreated must find the list and progress bar before
 * onStart loads into them. A right swipe asks for confirmation, then deletes on the server and in
 * the store and updates the shown list.
 */
package app.screens;

import android.app.SearchManager;
import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;
import app.EventBus;

import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.ConversationModel;
import com.synerio.android.gbg.Models.ConversationsModel;
import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.ConversationsCallback;
import com.synerio.android.gbg.Requests.DeleteConversationCallback;
import com.synerio.gbg.partners.R;

import common.CommonInteractionListener;
import common.ConversationStore;

import adapters.ConversationListAdapter;

import common.BaseFragment;

/**
 * Receives search text from the SearchView set up in onCreateOptionsMenu, so each edit re-filters
 * the list.
 */
public class ConversationsFragment extends BaseFragment implements SearchView.OnQueryTextListener{
    private static final String logTag = ConversationsFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach and cleared in onDetach; receives requests to open or start a
     * conversation.
     */
    private CommonInteractionListener listener;
    /**
     * Replaced with a new instance on every loadConversations; a successful delete only swaps its
     * data.
     */
    private ConversationListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set to the first class when the picker opens, changed on each row tap, read when OK is
     * pressed.
     */
    private ClassModel selectedClass;
    /**
     * Filter text applied on every load and after a delete; empty until the user types, which the
     * store's filter receives as given.
     */
    private String queryText = "";
    private ProgressBar progressBar;
    /**
     * Kept so the helper from the previous load can be detached before a new one is attached.
     */
    private ItemTouchHelper itemTouchHelper;

    public ConversationsFragment() {
        // Required empty public constructor
    }

    /**
     * Wired to the addNote button in onViewCreated.
     */
    private void onNewConversationClicked(View view) {
        Log.d(logTag, "onViewCreated: Add Note");
        showClassPicker();
    }

    /**
     * which is the tapped row's position, used as the index for dataModel.getClass, so the picker
     * rows must keep the order of getClassesNames.
     */
    private void onClassSelected(DialogInterface dialog, int which) {
        selectedClass = PaxisApplication.dataModel.getClass(which);
        Log.d(logTag, "selectClass: setSingleChoiceItems i " + which + " - GUID " + selectedClass);
        // User selected a class
    }

    /**
     * Starts a conversation only if at least one student in the class has a guardian. The scan
     * stops at the first match: guardian counts 0, 0, 2 give true at the third student. If no
     * student has a guardian, only a toast is shown and the listener is not called.
     */
    private void onClassConfirmed (DialogInterface dialog, int which){
        boolean classHasGuardian = false;
        for (StudentModel student : selectedClass.getStudents()) {
            if (student.getGuardians().size() > 0) {
                classHasGuardian = true;
                break;
            }
        }
        if (!classHasGuardian) {
            Toast.makeText(getActivity(), R.string.conversation_noGuardians, Toast.LENGTH_LONG).show();
        } else {
            // User selected a class
            listener.onNewConversation(selectedClass.getGUID());
        }
    }

    /**
     * Maps the clicked row view to its adapter position, then passes that conversation's id to the
     * host.
     */
    private void onConversationClicked(View view) {
        final ConversationModel conversation = adapter.getConversation(recyclerView.getChildAdapterPosition(view));
        // Show conversation
        listener.onOpenConversation(conversation.getId());
        Analytics.getInstance().logSimpleEvent ("Conversation","Open");
    }

    /**
     * Hides the overlay and its text together, so one tap on the overlay clears both.
     */
    private static void hideHelpLayers (View helpLayer, View helpText, View view) {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }
        /***
     * Creates new instance of a ConversationsFragment
     * @return new instance
     */

    public static ConversationsFragment newInstance() {
        return new ConversationsFragment();
    }

 	/**
 	 * Fetches with the stored teacher email and password. Each callback checks isAdded because the
 	 * reply can arrive after the fragment has been detached, when getActivity would return null.
 	 */
 	private void refreshConversations() {
        ApiRequests.getConversations(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword(), new ConversationsCallback() {
            // In this callback onNoConnectivity is the path that reports no connection. Data arrives
            // through onConversations.
            @Override
            public void onNoConnectivity() {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onConversations(ConversationsModel conversations) {
                // Success saves to the store and signals rather than loading directly, so every
                // list rebuild goes through the NEW_CONVERSATIONS subscription.
                if (isAdded()) {
                    ConversationStore.saveConversations(getActivity(), conversations);
                    EventBus.getInstance().postSignal("NEW_CONVERSATIONS");
                }
            }

        });
    }

    /**
     * The selection starts at index 0 to match the preselected row 0, so pressing OK without
     * tapping uses the first class. Cancel has no handler and leaves selectedClass as it was.
     */
    private void showClassPicker() {
        selectedClass = PaxisApplication.dataModel.getClass(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.conversation_selectClass)
                .setSingleChoiceItems(PaxisApplication.dataModel.getClassesNames().toArray(new String[0]), 0, (dialog, which) -> onClassSelected(dialog, which))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> onClassConfirmed(dialog, which));

        builder.create().show();
    }

    /**
     * Called from onStart, on each query change, on the NEW_CONVERSATIONS signal and when a delete
     * is cancelled; each call builds a new layout manager, adapter and swipe helper.
     */
    private void loadConversations() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        final ConversationsModel filteredConversations = ConversationStore.getConversations(getActivity()).getFilterByText(queryText);
        adapter = new ConversationListAdapter(getActivity(), filteredConversations, view -> onConversationClicked(view));
        recyclerView.setAdapter(adapter);
        // Zero drag directions and RIGHT as the only swipe direction, so rows can be swiped right
        // but never dragged.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            private void confirmDelete(ConversationModel conversation, DialogInterface dialog, int which) {
                    // Sends the delete request for the captured conversation. Each callback hides
                    // the progress bar that this method shows after starting the request.
                    ApiRequests.deleteConversation(
                            getActivity(),
                            PaxisApplication.dataModel.getTeacher().geteMail(),
                            PaxisApplication.dataModel.getTeacher().getPassword(),
                        conversation.getId(),
                        new DeleteConversationCallback() {
                            @Override
                            public void onNoConnectivity() {
                                Log.d(logTag, "onNoConnectivity: ");
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                            @Override
                            public void onFailure() {
                                Log.d(logTag, "onFailure: ");
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                            @Override
                            public void onDeleted(String message) {
                                if (isAdded()) {
                                    // Removes the conversation by id from the stored list and
                                    // saves the result. It then reads the store again and
                                    // re-applies queryText, so the list keeps the current search.
                                    ConversationsModel conversations = ConversationStore.getConversations(getActivity()).deleteConversation(conversation.getId());
                                    ConversationStore.saveConversations(getActivity(), conversations);
                                    ConversationsModel filteredConversation = ConversationStore.getConversations(getActivity()).getFilterByText(queryText);
                                    adapter.setConversations(filteredConversation);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                // Shown after the request starts; every callback hides it again, but only while
                // the fragment is attached.
                progressBar.setVisibility(View.VISIBLE);
                Analytics.getInstance().logSimpleEvent ("Conversation","Delete");
            }

            private void onDeleteCancelled (DialogInterface dialog, int which){
                // After a swipe the row stays swiped out of view, so cancelling rebuilds the list
                // to show it again.
                loadConversations();
            }
            // Called when a user swipes a ViewHolder
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Get the index corresponding to the selected position
                int position = viewHolder.getAdapterPosition();
                // The conversation is read now and captured, so the dialog's OK deletes the row
                // that was swiped.
                final ConversationModel conversation = adapter.getConversation(position);

                // Not cancelable, so the user must choose OK or Cancel; a plain dismissal would
                // leave the swiped row hidden.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.conversation_deleteTitile)
                        .setMessage(getString(R.string.conversation_deleteMessage))
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> confirmDelete(conversation, dialog, which))
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> onDeleteCancelled(dialog, which))
                        .setCancelable(false)
                        .create().show();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returns false because no drag directions are enabled, so moves never happen.
                return false;
            }
        };

        // Attach the item touch helper to the recycler view, in place of the one of the last build
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Shows the help overlay and its text; a tap on the overlay hides both. Relies on getView
     * being non-null, which holds once the view exists and the menu can be used.
     */
    private void showHelp() {
        Analytics.getInstance().logSimpleEvent ("Help","Conversations");
        View rootView = getView();
        final View helpLayer = rootView.findViewById (R.id.helpLayer);
        final View helpText = rootView.findViewById (R.id.help_text);
        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        helpLayer.setOnClickListener (v -> hideHelpLayers (helpLayer, helpText, v));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof CommonInteractionListener) {
            listener = (CommonInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CommonInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the help and search items would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
        inflater.inflate(R.menu.menu_search, menu);

        // Links the SearchView to the host activity's searchable configuration and sends text
        // changes to this fragment.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversations, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to a detached activity.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();
        // Help is handled here; every other item goes to the superclass.
        if (id == R.id.action_help) {
            showHelp();
            Log.d(logTag, "onOptionsItemSelected: Help");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Each keystroke stores the text and rebuilds the list. Returning false leaves the
        // SearchView's own handling in place.
        queryText = newQuery;
        loadConversations();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit does nothing extra because the filter has already been applied on each change.
        return false;
    }

    @Override
    public void onStart() {
        // The order matters: cached data is shown first and the signals are subscribed next, so
        // the refresh started last can update the list. REFRESH_CONVERSATIONS lets other code
        // trigger the server fetch again.
        super.onStart();
        loadConversations();
        subscriptions.add(EventBus.getInstance().subscribeSignal("NEW_CONVERSATIONS", this::loadConversations));
        subscriptions.add(EventBus.getInstance().subscribeSignal("REFRESH_CONVERSATIONS", this::refreshConversations));
        refreshConversations();
        Analytics.getInstance().logScreenView(getActivity(), "Conversations");
    }

	/**
	 * Looks up the views that onStart and the swipe callbacks use.
	 */
	@Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById (R.id.progress_indicator);
        recyclerView = view.findViewById(R.id.rvRecentActivity);
        (view.findViewById (R.id.addNote)).setOnClickListener (this::onNewConversationClicked);
        // If there are no conversations, display "No Conversation" message to user
        if (ConversationStore.getConversations(getActivity()).size() == 0) {
            // Checks only the locally stored conversations at view creation, before the server
            // refresh; an empty store shows this message once.
            Toast.makeText(getActivity(), R.string.conversations_noConversations, Toast.LENGTH_LONG).show();
        }
    }
}
