/*
 * Shows one conversation's messages and lets the user reply to them. onStart fills the list from
 * the ConversationStore cache, subscribes to EventBus signals and fetches fresh messages; a
 * successful fetch saves them, posts "NEW_CONVERSATION" (which rebuilds the list from the cache)
 * and marks the conversation read. A reply opens a composer activity for a result;
 * onActivityResult stores its text and photo paths, and sendMessage uploads the photos one at a
 * time through MediaManager before posting the message and reloading. The fields
 * responseOfMessageId, messageText, photoPaths and uploadedUrls carry the reply state between
 * these asynchronous steps.
 */
package app.screens;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;
import app.EventBus;

import common.BaseFragment;

import adapters.MessageAdapter;

import common.CommonInteractionListener;
import common.ConversationStore;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.cloudinary.android.policy.TimeWindow;
import com.cloudinary.android.preprocess.BitmapEncoder;
import com.cloudinary.android.preprocess.ImagePreprocessChain;
import com.synerio.android.gbg.Activities.CarouselActivity;
import com.synerio.android.gbg.Activities.SendMessageActivity;
import com.synerio.android.gbg.Models.ConversationsModel;
import com.synerio.android.gbg.Models.MessagesTeacherModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.MessageResultCallback;
import com.synerio.android.gbg.Requests.Models.SendMessageResponseModel;
import com.synerio.android.gbg.Requests.SendMessageCallback;
import com.synerio.android.gbg.Requests.TeacherMessagesCallback;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationFragment extends BaseFragment {
   private static final String TAG= ConversationFragment.class.getSimpleName();

   /**
    * Host activity, cast in onAttach and cleared in onDetach; openInfo reaches the host through
    * it.
    */
   private CommonInteractionListener listener;
   /**
    * Read from the "CONVERSATION_ID" argument in onCreate; stays 0 if the fragment was created
    * without arguments.
    */
   private int conversationId;
   private RecyclerView recyclerView;

   private Button replyButton;
   private ProgressBar progressBar;
   private MessageAdapter adapter;

   /**
    * Id of the message a new reply answers, set by the reply button or by a row's reply action,
    * and kept across recreation under "NEW_MESSAGE_IN_RESPONSE_OF".
    */
   private int responseOfMessageId;
   private String messageText;
   /**
    * Consumed from the front by sendMessage, one path per upload; uploadedUrls grows in the same
    * order as the uploads finish.
    */
   private ArrayList<String> photoPaths;
   private ArrayList<String> uploadedUrls;


   // region Public Methods
   /**
    * Use this factory method to create a new instance of this fragment using the provided parameters.
    * @param conversationId id of the conversation to show
    * @return A new instance of fragment ConversationFragment
    */
   public static ConversationFragment newInstance(int conversationId) {
      ConversationFragment fragment = new ConversationFragment();
      Bundle args = new Bundle();
      // The key must match the one onCreate reads back; arguments survive fragment recreation,
      // unlike fields.
      args.putInt("CONVERSATION_ID", conversationId);
      fragment.setArguments(args);
      return fragment;
   }


   // endregion

   // region Lifecycle


   // Required empty public constructor
   public ConversationFragment() {
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Attaching to a host that lacks the interface fails immediately with a RuntimeException
      // rather than later, when openInfo runs.
      if(context instanceof CommonInteractionListener) {
         listener = (CommonInteractionListener)context;
      }
      else {
         throw new RuntimeException(context.toString()
               + " must implement CommonInteractionListener");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if(getArguments() != null) {
         conversationId = getArguments().getInt("CONVERSATION_ID");
      }
      // Restores the reply target so a composer result that arrives after the fragment was
      // recreated still answers the right message.
      if(savedInstanceState!=null) {
         responseOfMessageId = savedInstanceState.getInt("NEW_MESSAGE_IN_RESPONSE_OF");
      }

      // Without this, onCreateOptionsMenu is never called and the info action does not appear.
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      return inflater.inflate(R.layout.fragment_conversation, container, false);
   }


   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      progressBar = view.findViewById(R.id.progress_indicator);
      recyclerView = view.findViewById(R.id.rvConversation);
      replyButton = view.findViewById(R.id.button_reply);
      replyButton.setOnClickListener((View v) -> { onReplyClick(v); });
   }

   private void onReplyClick(View v) {
      // The reply button answers the message at adapter position 0; adapter is created in
      // populateList, which onStart runs.
      responseOfMessageId = adapter.getMessage(0).getId();
      launchComposer();
   }


   @Override
   public void onDetach() {
      super.onDetach();
      listener = null;
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      // Adds the action_info item that onOptionsItemSelected routes to openInfo.
      inflater.inflate(R.menu.menu_info, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         case R.id.action_info:
            Log.d(TAG, "onOptionsItemSelected: Info" );
            openInfo();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Only an OK result with request code 4583, the code launchComposer uses, starts a send; a
      // cancelled composer leaves the reply state untouched.
      if(resultCode==Activity.RESULT_OK) {
         if(requestCode==4583) {
            messageText = data.getStringExtra("MESSAGE_TEXT");
            photoPaths = data.getStringArrayListExtra("MESSAGE_PHOTO_PATHS");
            // Starts an empty URL list so links from an earlier send are not attached to this
            // message.
            uploadedUrls = new ArrayList<>();
            sendMessage();
            Analytics.getInstance().logSimpleEvent("Conversation", "Respond");
         }
      }
   }

   @Override
   public void onStart() {
      super.onStart();

      // Fragment view exists here, but not yet in onCreate()
      populateList();

      // fill conversation view already with cached messages
      subscriptions.add(EventBus.getInstance().subscribeSignal("NEW_CONVERSATION", () -> populateList() ));

      // REFRESH_CONVERSATION triggers a network fetch, while NEW_CONVERSATION only rebuilds the
      // list from the cache; the fetch in turn posts NEW_CONVERSATION.
      subscriptions.add(EventBus.getInstance().subscribeSignal("REFRESH_CONVERSATION", () -> loadMessages() ));

      // get messages from servers
      loadMessages();

      Analytics.getInstance().logScreenView(getActivity(), "Conversation Details");
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("NEW_MESSAGE_IN_RESPONSE_OF", responseOfMessageId);
   }

   // endregion



   private void loadMessages() {
      // Fetches with the teacher's stored credentials; results are cached and broadcast instead of
      // being applied here, so the list refreshes through the NEW_CONVERSATION subscription.
      ApiRequests.getConversation(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(),
            PaxisApplication.dataModel.getTeacher().getPassword(),
            conversationId, new TeacherMessagesCallback() {

         @Override public void onNoConnectivity() {
            // Callbacks can arrive after the fragment has left its activity, when getActivity is
            // null; the isAdded check skips the toast then.
            if( isAdded() ) {
               Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
            }
         }

         @Override
         public void onTeacherMessages(MessagesTeacherModel messages) {
            // Uses the application context so the cache is written even if the fragment is no
            // longer attached.
            ConversationStore.saveMessages(PaxisApplication.getInstance(), conversationId, messages);
            EventBus.getInstance().postSignal("NEW_CONVERSATION");
            markAsRead(conversationId);
         }

         @Override
         public void onFailure() {
            if( isAdded() ) {
               Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
            }
         }

      });
   }

   /**
    * Each call either uploads one photo and re-enters from that upload's onSuccess, or, once no
    * paths remain, sends the text with all collected URLs. With two paths A and B: upload A and
    * add its URL, call again, upload B and add its URL, call again, the list is empty, so
    * ApiRequests.sendMessage gets two URLs.
    */
   private void sendMessage() {
      // Empty text stops before any upload or request, so photos chosen with no text are never
      // sent.
      if(messageText.length()==0) {
         if( isAdded() ) {
            Toast.makeText(getActivity(), R.string.sendMessage_enterText, Toast.LENGTH_LONG).show();
         }
         return;
      }

      if(photoPaths.size() > 0) {
         // upload one photo at time, call sendMessage again
         String path = photoPaths.remove(0);

         // Images are scaled to at most 600 by 600 and re-encoded as JPEG at quality 100 before
         // upload, and the upload is dispatched with the application context.
         MediaManager.get().upload(path).unsigned("YOUR_UPLOAD_PRESET")
               .preprocess(ImagePreprocessChain.limitDimensionsChain(600, 600)
                     .saveWith(new BitmapEncoder(BitmapEncoder.Format.JPEG, 100)))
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
                     // Uploads run one after another, so the URLs keep the order of the chosen
                     // photos.
                     uploadedUrls.add((String)resultData.get("secure_url"));
                     sendMessage();
                  }

                  @Override
                  public void onError(String requestId, ErrorInfo error) {
                     Log.d(TAG, "onError: " + requestId);
                     // An upload error ends the chain: the remaining paths are not uploaded and
                     // the message is not sent.
                     if( isAdded() ) {
                        Toast.makeText(getActivity(), R.string.sendMessage_failure, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                     }
                  }

                  @Override
                  public void onReschedule(String requestId, ErrorInfo error) {
                     Log.d(TAG, "onReschedule: " + requestId);
                  }
               })
               .constrain(TimeWindow.immediate())
               .dispatch(PaxisApplication.getInstance());
      }
      else {
         // no photos, send to the server
         ApiRequests.sendMessage(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(),
               PaxisApplication.dataModel.getTeacher().getPassword(),
               conversationId, responseOfMessageId, messageText, uploadedUrls,
               new SendMessageCallback() {
                  @Override
                  public void onNoConnectivity() {
                     Log.d(TAG, "onNoConnectivity: ");
                     if( isAdded() ) {
                        Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                     }
                  }

                  @Override
                  public void onFailure() {
                     Log.d(TAG, "onFailure: ");
                     if( isAdded() ) {
                        Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                     }
                  }

                  @Override
                  public void onMessageSent(SendMessageResponseModel response) {
                     // Reloading from the server makes the new message appear through the normal
                     // cache-and-signal path.
                     progressBar.setVisibility(View.GONE);
                     loadMessages();
                  }
               });
      }

      // Runs on every pass, including the recursive ones, after the upload or request has been
      // started.
      progressBar.setVisibility(View.VISIBLE);
   }

   /**
    * On success, marks the conversation read in the cached list and posts NEW_CONVERSATIONS and
    * GET_UNREAD_COUNT so other screens can refresh; connectivity and failure results are only
    * logged.
    */
   private void markAsRead(final int conversationId) {
      if(!isAdded()) return;

      ApiRequests.readConversation(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(),
            PaxisApplication.dataModel.getTeacher().getPassword(),
            conversationId, new MessageResultCallback() {
         @Override
         public void onNoConnectivity() {
            Log.d(TAG, "onNoConnectivity: ");
         }

         @Override
         public void onMessageResult(String messageResult) {
            ConversationsModel conversations = ConversationStore.getConversations(PaxisApplication.getInstance());
            conversations.setRead(conversationId);
            ConversationStore.saveConversations(PaxisApplication.getInstance(), conversations);
            EventBus.getInstance().postSignal("NEW_CONVERSATIONS");
            EventBus.getInstance().postSignal("GET_UNREAD_COUNT");
         }

         @Override
         public void onFailure() {
            Log.d(TAG, "onFailure: ");
         }
      });
   }


   /**
    * Builds a new layout manager and adapter from the cache on every call, replacing the previous
    * adapter, so the adapter field always holds the one on screen.
    */
   private void populateList() {
      // Set layout manager to position the items
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(layoutManager);

      // Create adapter with the cached messages
      MessagesTeacherModel messages = ConversationStore.getMessages(getActivity(), conversationId);
      adapter = new MessageAdapter(getActivity(), messages, new MessageAdapter.MessageActionListener() {
         @Override
         public void onAttachmentsClick(List<String> imageUrls) {
            Log.d(TAG, "OnSelectAttach: urls size " + imageUrls.size());
            startActivity(CarouselActivity.newIntent(getActivity(), imageUrls));
            Analytics.getInstance().logSimpleEvent("Message", "OpenAttachment");
         }

         @Override
         public void onReplyClick(int messageId) {
            Log.d(TAG, "OnReply: inResponseOf " + messageId);
            // A row's reply action answers that specific message instead of the first one.
            responseOfMessageId = messageId;
            launchComposer();
         }
      });
      // Attach the adapter to the RecyclerView to populate items
      recyclerView.setAdapter(adapter);
      // Scrolls to the last item so the end of the conversation is visible.
      recyclerView.scrollToPosition(adapter.getItemCount() - 1);
   }

   /**
    * Resets the reply text, paths and URLs before opening the composer; 4583 must match the
    * request code checked in onActivityResult.
    */
   private void launchComposer() {
      messageText = "";
      photoPaths = new ArrayList<String>();
      uploadedUrls = new ArrayList<String>();

      Intent composeIntent = SendMessageActivity.newIntent(getActivity(), "");
      startActivityForResult(composeIntent, 4583);
   }

   private void openInfo() {
      listener.onOpenConversationInfo(conversationId);
      Analytics.getInstance().logSimpleEvent("Conversation", "Recipients");
   }
}
