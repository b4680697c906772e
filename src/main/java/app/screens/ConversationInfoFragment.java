/*
 * Shows the recipients and class name of one conversation, first from the locally stored copy and
 * then refreshed from the server. On each start the fragment draws whatever ConversationStore
 * holds, subscribes to the GET_CONVERSATION_INFO signal on the event bus, and asks the API for
 * fresh info with the teacher's stored email and password. A successful response is written to
 * ConversationStore and then the signal is posted, which makes the subscriber redraw from the
 * store. Connection problems and failures only show a toast, and the stored data stays on screen.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;
import app.EventBus;

import adapters.ConversationRecipientAdapter;

import com.synerio.android.gbg.Models.ConversationInfoModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.ConversationInfoCallback;
import com.synerio.gbg.partners.R;

import common.BaseFragment;

import common.ConversationStore;

public class ConversationInfoFragment extends BaseFragment
{
    private static final String TAG = ConversationInfoFragment.class.getSimpleName();

    private TextView classNameView;
    private ConversationRecipientAdapter adapter;
    private RecyclerView recipientsView;

    /**
     * Read from the arguments in onCreate; it stays 0 when the fragment was created without
     * arguments.
     */
    private int conversationId;

    public ConversationInfoFragment()
    {
    }

    /**
     * Stores the id under CONVERSATION_ID, the key onCreate reads back, so the id survives the
     * system recreating the fragment.
     */
    public static ConversationInfoFragment newInstance(int conversationId)
    {
        ConversationInfoFragment fragment = new ConversationInfoFragment();
        Bundle args = new Bundle();

        args.putInt("CONVERSATION_ID", conversationId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            conversationId = getArguments().getInt("CONVERSATION_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_conversation_info, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        populateRecipients();

        // The subscription is made before loadConversationInfo runs, so the signal posted after
        // the response is saved is already heard. It is kept in the subscriptions collection
        // inherited from BaseFragment.
        subscriptions.add(EventBus.getInstance().subscribeSignal("GET_CONVERSATION_INFO", () ->
        {
            populateRecipients();
        }));

        loadConversationInfo();

        Analytics.getInstance().logScreenView(getActivity(), "Conversation Recipients List");
    }

    private void loadConversationInfo()
    {
        ApiRequests.getConversationInfo(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), conversationId,
            new ConversationInfoCallback()
            {
                @Override
                public void onNoConnectivity()
                {
                    // The response can arrive after the fragment has left its activity, and
                    // returning early avoids making a toast without one.
                    if (!isAdded()) return;

                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConversationInfo(ConversationInfoModel model)
                {
                    // The info is saved first and signalled second, so the populateRecipients run
                    // by the subscriber reads the new data from ConversationStore.
                    ConversationStore.saveConversationInfo(PaxisApplication.getInstance(), conversationId, model);
                    EventBus.getInstance().postSignal("GET_CONVERSATION_INFO");
                }

                @Override
                public void onFailure()
                {
                    if (!isAdded()) return;

                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Reads the cached conversation info, not the network, and rebuilds the list with a new layout
     * manager and adapter on every call. It needs the views bound in onViewCreated, which runs
     * before onStart.
     */
    private void populateRecipients()
    {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recipientsView.setLayoutManager(layoutManager);

        final ConversationInfoModel infoModel = ConversationStore.getConversationInfo(getActivity(), conversationId);
        adapter = new ConversationRecipientAdapter(getActivity(), infoModel.getRecipients());
        recipientsView.setAdapter(adapter);

        // The class-name string resource is used as a format pattern, with the class name as its
        // one argument.
        classNameView.setText(String.format(getString(R.string.conversation_className), infoModel.getClassName()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        classNameView = view.findViewById(R.id.tvClassName);
        recipientsView = view.findViewById(R.id.rvRecipients);
    }
}
