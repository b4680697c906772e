/*
 * Lists push notifications for the logged-in partner. onActivityCreated wires the RecyclerView and
 * calls loadNotifications, which requests the list with the partner's stored credentials and, on
 * success, builds a PushAdapter whose click handler maps the tapped row back to its PushModel and
 * opens it with MainActivity.showPushDialog. A help menu item reveals an overlay that a tap
 * dismisses, and animateProgress fades the spinner around the request.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;

import adapters.PushAdapter;

import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.PushModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.PushCallback;
import com.synerio.gbg.partners.R;

import java.util.List;

public class NotificationsFragment extends Fragment {
   private static final String TAG= NotificationsFragment.class.getSimpleName();

   private RecyclerView recyclerView;
   private ProgressBar progressBar;
   private TextView emptyText;

   // region Public Methods
   /**
    * Use this factory method to create a new instance of this fragment using the provided parameters.
    * @return A new instance of fragment NotificationsFragment.
    */
   public static NotificationsFragment newInstance() {
      // No arguments are needed; the empty bundle only gives the fragment an arguments object.
      NotificationsFragment fragment = new NotificationsFragment();
      Bundle args = new Bundle();
      fragment.setArguments(args);
      return fragment;
   }

   // endregion

   // region Lifecycle

   // Required empty public constructor
   public NotificationsFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Needed so onCreateOptionsMenu is called and the help action is shown.
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      return inflater.inflate(R.layout.fragment_notifications, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // getView is non-null here because onCreateView has already returned the inflated layout.
      View view = getView();
      recyclerView = view.findViewById(R.id.pushes_recycler_view);
      // Content changes may change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(false);

      // use a linear layout manager
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(layoutManager);

      progressBar = view.findViewById(R.id.login_progress);
      // This view serves as the empty-list message that showNotifications toggles.
      emptyText = view.findViewById(R.id.tvNoTeachers);

      loadNotifications();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.menu_help, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         case R.id.action_help:
            showHelp();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      Analytics.getInstance().logScreenView(getActivity(), "Notifications");
   }

   // endregion

   private void loadNotifications() {
      // The spinner is shown before the request starts; each result path hides it again.
      animateProgress(true);
      ApiRequests.getNotifications(getActivity(), PaxisApplication.partnerModel.getPartner().geteMail(),
            PaxisApplication.partnerModel.getPartner().getPassword(),
            new PushCallback() {
         @Override
         public void onPushesLoaded(List<PushModel> pushes) {
            Log.d(TAG, "getNotifications onSuccess");
            // Results can arrive after the fragment is detached; isAdded skips the UI updates
            // then.
            if( isAdded() ) {
               animateProgress(false);
               showNotifications(pushes);
            }
         }

         @Override
         public void onNoConnectivity() {
            if( isAdded() ) {
               Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
               animateProgress(false);
            }
         }

         @Override
         public void onFailure() {
            if( isAdded() ) {
               Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
               animateProgress(false);
            }
         }
         @Override
         public void onError(String errorMessage) {
            if( isAdded() ) {
               // Shows the message text supplied by the error callback as it is.
               Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
               animateProgress(false);
            }
         }
      });

      animateProgress(true);
   }

   private void showNotifications(List<PushModel> pushes) {
      // The click handler captures the same list the adapter shows, so a row's adapter position
      // indexes it directly.
      PushAdapter adapter = new PushAdapter(getActivity(), pushes, v->onNotificationClick(pushes,v) );
      recyclerView.setAdapter(adapter);
      // The empty message is visible only when the list has zero items.
      emptyText.setVisibility(pushes.size()==0 ? View.VISIBLE : View.GONE);
   }

   private void onNotificationClick(List<PushModel> pushes, View v) {
      // The adapter position of the tapped row, used as an index into pushes.
      int position = recyclerView.getChildAdapterPosition(v);
      PushModel push = pushes.get(position);
      MainActivity.showPushDialog(getActivity(), push);
   }

   private void showHelp() {
      Analytics.getInstance().logSimpleEvent("Help", "Notifications");

      View layout = getView();
      // Both help views are looked up in the fragment's layout on every call.
      final View helpLayer = layout.findViewById(R.id.helpLayer);
      final View helpText = layout.findViewById(R.id.helpText);
      helpLayer.setVisibility(View.VISIBLE);
      helpText.setVisibility(View.VISIBLE);

      // A tap on the overlay hides both views; hideHelp uses only the views passed to it.
      helpLayer.setOnClickListener(v->hideHelp(helpLayer, helpText, v) );
   }

   private static void hideHelp(final View helpLayer, final View helpText, View v) {
      helpLayer.setVisibility(View.GONE);
      helpText.setVisibility(View.GONE);
   }

   /**
    * Sets the final visibility at once, animates alpha to 1 or 0 over the system short animation
    * time, and sets the visibility again when the animation ends.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
   private void animateProgress(final boolean visible) {
// Fade the progress spinner in or out with the ViewPropertyAnimator APIs.
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

      progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
      progressBar.animate().setDuration(shortAnimTime).alpha(
            visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            progressBar.setVisibility(visible ? View.VISIBLE
                  : View.GONE);
         }
      });
   }
}
