/*
 * Lists songs and hands a tapped song to the host activity, which must implement SongsListener.
 * When the view is created it asks the socket client for songs. On start it first shows whatever
 * songs the data model already holds, then fetches them over HTTP; the results are stored in the
 * data model, a SONGS_GET signal is posted, and the subscription to that signal redraws the list.
 * A help overlay also appears on the first visit only, remembered in a preference.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SongAdapter;

import app.Analytics;
import app.EventBus;
import app.SocketClient;
import common.BaseFragment;
import common.Prefs;

import com.synerio.android.gbg.Models.SongModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.Models.GetSongsResponseModel;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.SongsCallback;
import com.synerio.gbg.partners.R;

import java.util.List;

public class SongsFragment extends BaseFragment {
  private static final String LOG_TAG = SongsFragment.class.getSimpleName();

  /**
   * Set in onAttach and cleared in onDetach; song taps use it in between.
   */
  private SongsListener listener;

  private RecyclerView songsList;
  private SongAdapter songsAdapter;

  public interface SongsListener {
    void onSongSelected(SongModel song);
  }

  public static SongsFragment newInstance() {
    return new SongsFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Hosting this fragment in a context that does not implement SongsListener fails at attach
    // time rather than at the first tap.
    if (context instanceof SongsListener) {
      listener = (SongsListener) context;
    } else {
      throw new RuntimeException(context.toString()
                                     + " must implement SongsListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_help, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case R.id.action_help:
        showHelp();

        Log.d(LOG_TAG, "onOptionsItemSelected: Help");
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_songs, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    songsList = view.findViewById(R.id.rvSongs);

    refreshSongs();
    showHelpOnFirstVisit();
  }


  @Override
  public void onDetach() {
    super.onDetach();

    listener = null;
  }


  @Override
  public void onStart() {
    super.onStart();

    // Subscribing before loadSongs makes sure the SONGS_GET posted by its callback is received;
    // the showSongs call right after shows the songs already held.
    subscriptions.add(EventBus.getInstance().subscribeSignal("SONGS_GET", () -> showSongs()));

    showSongs();

    loadSongs();

    Analytics.getInstance().logScreenView(getActivity(), "Music");
  }

  private void loadSongs() {
    ApiRequests.getSongs(getActivity(), PaxisApplication.dataModel.getTeacher()
            .geteMail(),
        PaxisApplication.dataModel.getTeacher()
            .getPassword(),
        new SongsCallback() {
          @Override
          public void onSongsLoaded(GetSongsResponseModel pResponse) {
            // Stores the response and signals whether or not the fragment is still added; only the
            // failure path checks isAdded.
            PaxisApplication.dataModel.setSongs(pResponse);
            EventBus.getInstance()
                .postSignal("SONGS_GET");
          }

          @Override
          public void onNoConnectivity() {
          }

          @Override
          public void onFailure() {
            if (isAdded()) {
              Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
  }

  /**
   * Each call builds a new layout manager and adapter over the data model's current song list
   * instead of updating the existing adapter.
   */
  private void showSongs() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    songsList.setLayoutManager(layoutManager);

    List songs = PaxisApplication.dataModel.getSongs();
    songsAdapter = new SongAdapter(getActivity(), songs, v -> onSongClicked(v));
    songsList.setAdapter(songsAdapter);
  }

  private void onSongClicked(View pView) {
    // Maps the tapped row view to its adapter position, then to that song, and passes it to the
    // host before logging its title.
    SongModel song = songsAdapter.getSong(songsList.getChildAdapterPosition(pView));

    listener.onSongSelected(song);

    Analytics.getInstance().logTitledEvent("Music", "Play", song.getTitle());
  }

  private void showHelpOnFirstVisit() {
    // The preference defaults to true, so help appears on the first visit and is then stored as
    // false so it is not shown again.
    boolean firstVisit = Prefs.getBoolean(getActivity(), "HELP_SONGS_FIRST_VISIT", true);

    if (firstVisit) {
      showHelp();

      Prefs.putBoolean(getActivity(), "HELP_SONGS_FIRST_VISIT", false);
    }
  }

  private void showHelp() {
    Analytics.getInstance().logSimpleEvent("Help", "Music");

    final View view = getView();

    final View layer = view.findViewById(R.id.helpLayer);
    final View text = view.findViewById(R.id.help_text);

    layer.setVisibility(View.VISIBLE);
    text.setVisibility(View.VISIBLE);

    layer.setOnClickListener(v -> {
      hideViews(layer, text, v);
    });
  }

  private static void hideViews(View pLayer, View pText, View pView) {
    pLayer.setVisibility(View.GONE);
    pText.setVisibility(View.GONE);
  }

  /**
   * Sends the request over the socket client; this class handles no reply to it directly.
   */
  private void refreshSongs() {
    SocketClient.getInstance()
        .sendSongsRequest();
  }
}
