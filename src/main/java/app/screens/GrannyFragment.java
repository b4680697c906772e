/*
 * Shows the prize screen, where the user picks tag filters in a multi-choice dialog and gets one
 * random prize with a random animation. The chosen tag IDs are kept in selectedFilters, which the
 * dialog callbacks edit and which survives recreation through the saved instance state.
 * filterPrizes turns those IDs into the prizes list, and onGetPrize draws from it and opens
 * GrannyAnimationFragment. The chosen prize and animation number are then sent through
 * SocketClient. An empty state is sent when the screen is created and again on every
 * SOCKET_CONNECTED signal.
 */
package app.screens;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.Analytics;
import app.EventBus;
import app.SocketClient;

import com.synerio.android.gbg.Activities.PlayVideoActivity;
import com.synerio.android.gbg.Activities.RecipeCardActivity;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.TagModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import common.BaseFragment;
import common.Prefs;

/**
 * The host activity must implement GrannyListener, since the customize button calls it directly.
 */
public class GrannyFragment extends BaseFragment implements View.OnClickListener {

    public interface GrannyListener {
        void onCustomize();
    }

    private static final String TAG = GrannyFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private GrannyListener listener;

    private Button startButton;
    private Button dataButton;

    /**
     * Holds tag IDs, plus the literal "TAG_FAVORITES" for the favorites entry; an empty list is
     * what a checked "All" entry leaves behind.
     */
    private ArrayList<String> selectedFilters;
    /**
     * Replaced as a whole on every filterPrizes call, and read by onGetPrize right after it is
     * refreshed.
     */
    private ArrayList<PrizeModel> prizes;

    private void showFilterDialog()
    {
        // Clearing here keeps selectedFilters in step with the checkboxes, since the dialog is
        // built with no checked array.
        selectedFilters.clear(); // the dialog opens with nothing but the preselection below checked
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        dialogBuilder
                .setTitle(R.string.granny_SelectFilters_Title)
                .setMultiChoiceItems(PaxisApplication.prizesModel.getTagsStrings(true), null, this::onFilterChanged)
                .setPositiveButton(R.string.dialog_OK, this::onGetPrize)
                .setNegativeButton(R.string.dialog_Cancel, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // If favorites is not empty preselect it
        int favoritesCount = PaxisApplication.dataModel.getPrizesFavoriteList().size();
        // Preselection goes through the ListView directly, which does not fire onFilterChanged, so
        // the matching filter is added by hand.
        ListView listView = dialog.getListView();
        if (favoritesCount > 0) {
            listView.setItemChecked(1, true);
            selectedFilters.add("TAG_FAVORITES");
        } else {
            listView.setItemChecked(0, true);
        }
    }

    /**
     * The item positions are fixed: 0 is "All", 1 is favorites, and each position from 2 on is the
     * tag at which-2 in getTags(). For example, with three tags the list has five rows, and
     * tapping row 3 toggles the second tag.
     */
    private void onFilterChanged(DialogInterface dialogInterface, int which, boolean isChecked)
    {
        ListView listView = ((AlertDialog)dialogInterface).getListView();
        if (which > 1) // NORMAL TAG
        {
            listView.setItemChecked(0, false); // uncheck "All"

            // This relies on getTagsStrings(true) listing exactly "All" and favorites ahead of the
            // tags, in the same order as getTags().
            TagModel tag = PaxisApplication.prizesModel.getTags().get(which-2);

            if (isChecked) {
                selectedFilters.add(tag.getTagID());
            } else {
                selectedFilters.remove(tag.getTagID());
            }
        } else if (which == 1) { // FAVORITES TAG
            listView.setItemChecked(0, false); // uncheck "All"

            if (isChecked) {
                selectedFilters.add("TAG_FAVORITES");
            } else {
                selectedFilters.remove("TAG_FAVORITES");
            }
        } else {
            // Checking "All" drops every filter and unchecks the other rows, so "All" and specific
            // filters are never checked together. In the five-row example, rows 1 to 4 are
            // cleared.
            if (isChecked) {
                selectedFilters.clear();

                for (int index=1; index < listView.getCount(); index++) {
                    listView.setItemChecked(index, false); // uncheck every other item
                }
            } else {
                // Unchecking "All" while it is the only choice leaves nothing checked and
                // selectedFilters empty.
                listView.setItemChecked(0, false);
            }
        }
    }

    private void onGetPrize(DialogInterface dialog, int which)
    {
        // Rebuilds prizes from the current selection before drawing, so the pick always matches
        // the confirmed filters.
        filterPrizes(selectedFilters);
        if (prizes.size() > 0) {
            Random random = new Random();

            PrizeModel prize = prizes.get(random.nextInt(prizes.size()));
            // The animation number is 0 to 3 and is passed to both the animation screen and the
            // socket.
            int animationNumber = random.nextInt(4);

            GrannyAnimationFragment grannyFragment = GrannyAnimationFragment.newInstance(prize.getName(), prize.getDirections(), animationNumber);
            FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fTransaction.replace(R.id.content_frame, grannyFragment);
            // Added to the back stack so that Back returns from the animation to this screen.
            fTransaction.addToBackStack(null);
            fTransaction.commit();

            publishState(prize, animationNumber);
        } else {
            // An empty result, for example when every matching prize is excluded, ends with a
            // toast and no navigation.
            Toast.makeText(getActivity(), R.string.granny_NoSufficientPrizes, Toast.LENGTH_LONG).show();
        }

    }

    public static GrannyFragment newInstance(){
        GrannyFragment fragment = new GrannyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void filterPrizes(List<String> selectedFilters)
    {
        StringBuilder selectedFiltersString = new StringBuilder();
        for (TagModel tag : PaxisApplication.prizesModel.getTags()) {
            for (String tagId : selectedFilters) {
                if (tagId.contentEquals(tag.getTagID())){
                    if (selectedFiltersString.length() > 0) {
                        selectedFiltersString.append(", ");
                    }
                    selectedFiltersString.append(tag.getTagName());
                    break;
                }
            }
        }

        // The filter takes the selected IDs along with the data model's blacklist and favorites
        // lists.
        prizes = (ArrayList<PrizeModel>) PaxisApplication.prizesModel.getPrizesFiltered(selectedFilters,
                PaxisApplication.dataModel.getPrizesBlackList(), PaxisApplication.dataModel.getPrizesFavoriteList(), true);
    }

    private void showHelpOnFirstVisit()
    {
        // The key defaults to true, so the overlay shows on the first visit only. After that it is
        // reached through the help menu item.
        if (Prefs.getBoolean(getActivity(), "HELP_GRANNY_FIRST_VISIT", true)) {
            showHelp();

            Prefs.putBoolean(getActivity(), "HELP_GRANNY_FIRST_VISIT", false);
        }
    }

    private static void hideHelp(View layerView, View prizeView, View prizeTextView, View customizeView, View customizeTextView, View clickedView)
    {
        layerView.setVisibility(View.GONE);
        prizeView.setVisibility(View.GONE);
        prizeTextView.setVisibility(View.GONE);
        customizeView.setVisibility(View.GONE);
        customizeTextView.setVisibility(View.GONE);

    }

    private void showHelp()
    {
        View parent = getView();
        View layerView = parent.findViewById(R.id.helpLayer);
        View prizeView = parent.findViewById(R.id.help_prize);
        View prizeTextView = parent.findViewById(R.id.help_prize_text);
        View customizeView = parent.findViewById(R.id.help_customize);
        View customizeTextView = parent.findViewById(R.id.help_customize_text);

        layerView.setVisibility(View.VISIBLE);
        prizeView.setVisibility(View.VISIBLE);
        prizeTextView.setVisibility(View.VISIBLE);
        customizeView.setVisibility(View.VISIBLE);
        customizeTextView.setVisibility(View.VISIBLE);

        // A tap anywhere on the dim layer hides the layer and all four help callouts together.
        layerView.setOnClickListener(
                view -> GrannyFragment.hideHelp(layerView, prizeView, prizeTextView, customizeView, customizeTextView, view));
    }

    private void onSocketConnected()
    {
        // A null prize with animation 0 is what gets sent when no prize has been drawn.
        publishState(null, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View parent = getView();

        startButton = parent.findViewById(R.id.btnStartAnimation);
        startButton.setOnClickListener(this);

        dataButton = parent.findViewById(R.id.btnGameData);
        dataButton.setOnClickListener(this);

        parent.findViewById(R.id.btnVideo).setOnClickListener(this);
        parent.findViewById(R.id.btnRecipe).setOnClickListener(this);

        // A saved selection is restored; on a first creation the list starts empty.
        selectedFilters = savedInstanceState != null ? (ArrayList<String>)savedInstanceState.getSerializable("SELECTED_FILTERS") : new ArrayList<String>();

        // Fills prizes from the restored selection before any dialog is shown.
        filterPrizes(selectedFilters);

        onSocketConnected();

        showHelpOnFirstVisit();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof GrannyListener) {
            listener = (GrannyListener) context;
        } else {
            // An attach to a host without the interface fails at once instead of at the first
            // customize tap.
            throw new RuntimeException(context.toString() + " must implement GrannyListener");
        }
    }

    @Override
    public void onClick(View v){
        Intent intent = null;

        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            // The prize and customize branches return early because they open no activity. This
            // leaves intent non-null by the time it reaches startActivity.
            case R.id.btnStartAnimation:
                Analytics.getInstance().logSimpleEvent("Prize", "Get");
                showFilterDialog();
                return;

            case R.id.btnGameData:
                Analytics.getInstance().logSimpleEvent("Prize", "Customize");
                listener.onCustomize();
                return;

            case R.id.btnVideo:
                intent = PlayVideoActivity.createIntent(getActivity(), getString(R.string.video_Granny));
                break;
            case R.id.btnRecipe:
                intent = RecipeCardActivity.createIntent(getActivity(), getString(R.string.recipeCard_Granny));
                break;

            default:
                // Views without a known ID return here, so startActivity is never given null.
                return;
        }

        startActivity(intent);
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

        return inflater.inflate(R.layout.fragment_granny, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.action_help:
                showHelp();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView(getActivity(), "Prize");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back under the same key in onActivityCreated.
        outState.putSerializable("SELECTED_FILTERS", selectedFilters);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Each start re-subscribes, and the subscription is kept in the inherited subscriptions
        // collection. Every socket reconnect then re-sends the empty state.
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_CONNECTED", this::onSocketConnected));
    }

    private void publishState(PrizeModel model, int animationNumber)
    {
        SocketClient.getInstance().sendGrannyState(model, animationNumber);
    }
}
