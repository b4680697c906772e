/*
 * Shows the prize list in a RecyclerView, filtered by tags the user picks, with a Read mode and an
 * Edit mode switched from the options menu. The filter button opens a multi-choice dialog whose
 * callbacks edit selectedTags. Confirming runs applyTagFilter, which relabels the filter text, and
 * then refreshPrizeList, which rebuilds the adapter. Each refresh copies the blacklist and
 * favorites from PaxisApplication.dataModel and hands those copies to PrizeAdapter, and Save
 * writes the same list objects back to dataModel and TransactionStore. setMode drives both the
 * list rebuild and the options menu rebuild, and while in Edit mode canNavigateAway refuses to
 * leave the screen.
 */
package app.screens;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PrizeAdapter;

import app.TransactionStore;
import common.BaseFragment;

import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.TagModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;

import common.NavigationGuard;
import common.Prefs;

public class PrizesFragment extends BaseFragment implements NavigationGuard, View.OnClickListener {
    /**
     * The host activity must implement this, as onAttach checks; onAddPrize is called when the add
     * menu action is chosen.
     */
    public interface PrizesFragmentListener {
        void onAddPrize();
    }

    private static final String TAG = PrizesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Stays null until onActivityCreated calls setMode, and comparisons such as mode!=Mode.Edit
     * count null as not Edit.
     */
    private Mode mode;
    private PrizesFragmentListener listener;
    private TextView tagsView;
    private
    ArrayList<PrizeModel> prizes;
    /**
     * Holds tag IDs of the active filter, plus the marker "TAG_FAVORITES" when favorites is
     * chosen; an empty list means no filter and checks the choose-all row.
     */
    private ArrayList<String> selectedTags;
    /**
     * Replaced with fresh copies from dataModel on every refreshPrizeList and passed to the
     * adapter as these same objects, so whatever they hold at Save time is what gets persisted,
     * and a refresh (as after Cancel) replaces them.
     */
    private List<String> blackList;
    private List<String> favoriteList;

    private enum Mode {
        Read,
        Edit  ,
    }

    private void showFilterDialog()
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        // Cancel and back put the selection back as it was when the dialog opened.
        final ArrayList<String> appliedTags = new ArrayList<>(selectedTags);

        builder.setTitle(R.string.granny_SelectFilters_Title)
                .setMultiChoiceItems(PaxisApplication.prizesModel.getTagsStrings(true), null, this::onFilterItemChecked)
                .setPositiveButton(R.string.dialog_OK, this::onFilterConfirmed)
                .setNegativeButton(R.string.dialog_Cancel, (d, which) -> selectedTags = appliedTags)
                .setOnCancelListener(d -> selectedTags = appliedTags);

        final AlertDialog dialog = builder.create();

        dialog.show();

        // The builder got null checked states, so the current selection is applied to the shown
        // dialog's ListView row by row; row 0 is choose-all, row 1 favorites, then one row per
        // tag.
        final boolean[] states= toCheckedStates(selectedTags,true);

        for(int i=0;i<states.length;i++) {
            dialog.getListView().setItemChecked(i,states[i]);
        }
    }

    /**
     * With hasAllTag the array has two leading rows, choose-all and favorites, ahead of one row
     * per model tag. Example with three tags: an empty list gives [true,false,false,false,false],
     * and ["TAG_FAVORITES", ID of tag 1] gives [false,true,false,true,false]. The rows match the
     * dialog only while getTags() and getTagsStrings(true) list the tags in the same order.
     */
    public static boolean[] toCheckedStates(List<String> list, boolean hasAllTag) {

        boolean[] checked = new boolean[PaxisApplication.prizesModel.getTags().size() + (hasAllTag?2:0)];

        if(hasAllTag &&  list.size()==0) {
            checked[0] = true;
        } else {
            for(int i=0;i<PaxisApplication.prizesModel.getTags().size();i++) {
                    checked[i + (hasAllTag ? 2 : 0)] = list.contains(
                        PaxisApplication.prizesModel.getTags().get(i).getTagID());
            }
            checked[1]=list.contains("TAG_FAVORITES");
        }
        return checked;
    }


    /**
     * Keeps selectedTags and the ListView in step as rows are toggled. A tag or favorites row
     * unchecks choose-all and adds or removes its ID, with row which mapping to tag which-2.
     * Checking choose-all empties the selection and unchecks every other row. Unchecking
     * choose-all only sets it unchecked again and leaves selectedTags as it is.
     */
    private void onFilterItemChecked(DialogInterface dialog, int which, boolean isChecked) {
        AlertDialog d = (AlertDialog) dialog;
        ListView listView=d.getListView();
        if(which>1) {
            listView.setItemChecked(0,false);
            TagModel tag=PaxisApplication.prizesModel.getTags().get(which-2);
            String tagID=tag.getTagID();
            if(isChecked)
                selectedTags.add(tagID);
            else
                selectedTags.remove(tagID);
        } else if (which==1) {
            listView.setItemChecked(0,false);
            String tagID="TAG_FAVORITES";
            if(isChecked)
                selectedTags.add(tagID);
            else
                selectedTags.remove(tagID);

        } else  {
            if(isChecked) {
                // Clear all selected tags (Choose-All)
                selectedTags.clear();
                for(int i=1;i<listView.getCount();i++)
                    listView.setItemChecked(i, false);
            } else {
                listView.setItemChecked(0, false);
            }
        }
    }

    /**
     * Runs only on OK. applyTagFilter must come first because it recomputes prizes, which the
     * empty check below reads.
     */
    private void onFilterConfirmed(DialogInterface dialog, int which) {
        applyTagFilter(selectedTags);
        refreshPrizeList();

        if(prizes.size()==0)
            Toast.makeText(getActivity(), R.string.granny_NoSufficientPrizes, Toast.LENGTH_LONG).show();
    }

    private static void hideHelpViews(View helpLayer, View helpText, View clickedView) {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

    /**
     * Attaches an empty arguments bundle; no arguments are read back in this class.
     */
    public static PrizesFragment newInstance() {
        PrizesFragment frag=new PrizesFragment();
        Bundle args=new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds a new layout manager and adapter on each call and passes the current mode: outside
     * Edit the last getPrizesFiltered argument is true and in Edit it is false, and the adapter
     * gets the matching edit flag.
     */
    private void refreshPrizeList() {

        // use this setting to improve performance if you
        // know that changes in content do not
        // change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        blackList=new ArrayList<>();
        blackList.addAll(PaxisApplication.dataModel.getPrizesBlackList());

        favoriteList = new ArrayList<>();
        favoriteList.addAll(PaxisApplication.dataModel.getPrizesFavoriteList());

        List<PrizeModel> localPrizes = PaxisApplication.prizesModel.getPrizesFiltered(selectedTags,
                PaxisApplication.dataModel.getPrizesBlackList(),
                PaxisApplication.dataModel.getPrizesFavoriteList(), mode!=Mode.Edit);

        // Insert a separator between the approved prizes and the trailing not approved ones
        boolean sep = false;
        // Walks back from the end through the unapproved tail. Example approvals [1,1,0,0]: i=3
        // sets sep, i=2 passes, and i=1 is approved with sep set, so the separator goes in at
        // index 2, giving [1,1,sep,0,0]. If the last item is approved the loop never runs, and if
        // no item is approved the loop ends at -1; neither case gets a separator.
        for (int i = localPrizes.size() - 1 ;i >= 0 && (localPrizes.get(i).getApproved() != 1 || sep) ;i--) {
            if(localPrizes.get(i).getApproved() != 1 && !sep) {
                sep = true;
            }
            else
            if(localPrizes.get(i).getApproved() == 1 && sep) {
                localPrizes.add(i+1, new PrizeModel("","NOT_APPROVED","",""));
                break;
            }
        }


        PrizeAdapter adapter = new PrizeAdapter(localPrizes, blackList, favoriteList, getActivity(), mode == Mode.Edit);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        // selectedTags must exist before applyTagFilter runs. mode is still null at that point, so
        // the first filtering counts as Read, and setMode then does the first list build and menu
        // setup.
        selectedTags=new ArrayList<String>();
        applyTagFilter(selectedTags);
        setMode(Mode.Read);
        // Runs after onCreateView, which showHelp needs because it finds the help views through
        // getView.
        showHelpIfFirstVisit();
    }

    /**
     * Builds the filter label from the favorites string first, then the names of selected tags in
     * the model's tag order rather than selection order, joined by ", ". Example: selection
     * ["t2","TAG_FAVORITES"] with t2 named Toys gives the favorites string followed by ", Toys".
     * An empty label falls back to the no-filter string, and the filtered prizes are stored in
     * prizes.
     */
    private void applyTagFilter(List<String> tags) {

        StringBuilder sb = new StringBuilder();

        if(tags.contains("TAG_FAVORITES"))
            sb.append(this.getString(R.string.granny_Favorites));

        for(TagModel tag : PaxisApplication.prizesModel.getTags()) {
            for(String filterTag : tags) {
                // Selected IDs with no matching model tag add no name here. The break stops after
                // the first match, so a duplicated ID in tags adds its name once.
                if(filterTag.contentEquals(tag.getTagID())) {
                    if (sb.length() != 0)
                        sb.append(", ");
                    sb.append(tag.getTagName());
                    break;
                }
            }
        }

        tagsView.setText(sb.length()>0 ?  sb.toString() : getString(R.string.granny_NoFilter) );
        prizes = (ArrayList<PrizeModel>) PaxisApplication.prizesModel.getPrizesFiltered(tags,
                PaxisApplication.dataModel.getPrizesBlackList(),
                PaxisApplication.dataModel.getPrizesFavoriteList(), mode!=Mode.Edit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host that does not implement PrizesFragmentListener fails at attach time rather than
        // later at the add action.
        if (!(context instanceof PrizesFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement PrizesFragmentListener");
        }
        listener = (PrizesFragmentListener) context;
    }

    @Override
    public void onClick(View v) {
        // Opens the filter dialog without checking v, because the filter button is the only view
        // given this listener.
        showFilterDialog();
    }

    @Override
    public boolean canNavigateAway() {
        // While editing, this shows a message whose OK only dismisses it and refuses navigation.
        // Leaving Edit through Save or Cancel lifts the block.
        if (mode== Mode.Edit) {
            AlertDialog dlg=new AlertDialog.Builder(getActivity()).
                    setMessage(R.string.editState_Message).
                    setPositiveButton(R.string.dialog_OK, null)
                    .create();
            dlg.show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help item is always present and the mode menu is added on top; setMode's
        // invalidateOptionsMenu reruns this after each mode change.
        inflater.inflate(R.menu.menu_help, menu);

        switch(mode) {
            case Edit:
                inflater.inflate(R.menu.class_edit_mode, menu);
                break;

            case Read:
                inflater.inflate(R.menu.class_read_mode, menu);

                MenuItem item=menu.findItem(R.id.action_add);

                item.setVisible(true);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prizes, container, false);

        recyclerView = view.findViewById(R.id.prizes_recycler_view);
        tagsView = view.findViewById(R.id.tvTags);
        View filterView = view.findViewById(R.id.btnFilter);
        filterView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                listener.onAddPrize();
                return true;

            // Cancel leaves the saved lists alone, and the Read refresh recopies them from
            // dataModel, dropping the working copies.
            case R.id.action_cancel:
                setMode(Mode.Read);
                return true;

            case R.id.action_edit:
                setMode(Mode.Edit);
                return true;

            case R.id.action_save:
                // Save writes the working copies to dataModel and TransactionStore, then
                // setMode(Read) rebuilds the list from the saved values.
                PaxisApplication.dataModel.setPrizesBlackList(blackList);
                TransactionStore.getCachedInstance().updateBlackList(blackList);
                PaxisApplication.dataModel.setPrizesFavoriteList(favoriteList);
                TransactionStore.getCachedInstance().updateFavoriteList(favoriteList);
                setMode(Mode.Read);
                return true;

            case R.id.action_help:
                showHelp();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setMode(Mode mode) {
        Log.d(TAG, "setState " + mode.toString());
        this.mode = mode;

        switch(mode)
        {
            case Edit:
                break;
            case Read:
                break;
        }

        // The list depends on mode, and so does the menu through onCreateOptionsMenu, so both are
        // redone after every change.
        refreshPrizeList();
        getActivity().invalidateOptionsMenu();
    }

    private void showHelpIfFirstVisit() {
        // The flag defaults to true and is stored false after the first showing, so help appears
        // on its own once and afterwards only through the help menu item.
        if(Prefs.getBoolean(getActivity(),"HELP_PRIZES_FIRST_VISIT",true)) {
            showHelp();
            Prefs.putBoolean(getActivity(),"HELP_PRIZES_FIRST_VISIT",false);
        }
    }

    private void showHelp()
    {
        final View view=getView();

        final View helpLayer=view.findViewById(R.id.helpLayer);
        final View helpText=view.findViewById(R.id.help_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);



        // A tap anywhere on the overlay hides it together with the help text.
        helpLayer.setOnClickListener(clickedView -> hideHelpViews(helpLayer, helpText, clickedView));
    }

}
