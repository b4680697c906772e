/*
 * Shows the harmonica screen, whose three buttons open a video, open a recipe card or play a
 * bundled sound clip. The video and recipe buttons each start an activity with a string resource
 * that names the content. The screen also adds a help menu item and logs a screen view on every
 * resume.
 */
package app.screens;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.Analytics;

import com.synerio.android.gbg.Activities.PlayVideoActivity;
import com.synerio.android.gbg.Activities.RecipeCardActivity;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

public class HarmonicaFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = HarmonicaFragment.class.getSimpleName();

    public static HarmonicaFragment newInstance(){
        return new HarmonicaFragment();
    }

    /**
     * Each tap builds a new MediaPlayer, so repeated taps play overlapping copies of the clip.
     */
    private void playHarmonica()
    {
        // The application context is used, so playback is not tied to this fragment's lifetime.
        MediaPlayer player = MediaPlayer.create(PaxisApplication.getInstance(), R.raw.harmonica_final);

        // The player frees itself once the clip ends, because no field keeps a reference to it.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();

        Analytics.getInstance().logSimpleEvent("Harmonica", "Play");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View parent = getView();

        parent.findViewById(R.id.btnVideo).setOnClickListener(this);
        parent.findViewById(R.id.btnRecipe).setOnClickListener(this);
        parent.findViewById(R.id.btnPlay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){

        Intent intent;

        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.btnVideo:
                intent = PlayVideoActivity.createIntent(getActivity(), getString(R.string.video_Harmonica));
                startActivity(intent);
                break;

            case R.id.btnRecipe:
                intent = RecipeCardActivity.createIntent(getActivity(), getString(R.string.recipeCard_Harmonica));
                startActivity(intent);

                // Only the recipe button logs an analytics event here; the video button does not.
                Analytics.getInstance().logSimpleEvent("RecipeCard", "Harmonica");
                break;

            // The play event is logged inside playHarmonica, once per playback.
            case R.id.btnPlay:
                playHarmonica();
                break;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_harmonica, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.action_help:
                Log.d(TAG, "onOptionsItemSelected: Help");
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView(getActivity(), "Harmonica");
    }
}
