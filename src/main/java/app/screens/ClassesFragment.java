package app.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Analytics;
import app.TransactionStore;
import common.BaseFragment;

import adapters.ClassListAdapter;

import com.synerio.android.gbg.BroadcastReceivers.AlarmReceiver;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.List;

/**
 * Lists the teacher's classes. Tapping a row or the add button reports a guid to the host's
 * ClassesListener. A right swipe asks for confirmation before the class and everything tied to it
 * is deleted.
 */
public class ClassesFragment extends BaseFragment
{
    //
    // UI

    private RecyclerView recyclerView;
    /**
     * Filled from dataModel.getClasses() in onActivityCreated. A confirmed delete removes the
     * class from this list.
     */
    private List<ClassModel> classes;

    ///
    // adapters

    private ClassListAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Create a new instance of ClassesFragment
     * @return new fragment
     */
    public static ClassesFragment newInstance()
    {
        //
        // create instance

        ClassesFragment fragment = new ClassesFragment();

        //
        // prepare arguments

        Bundle args = new Bundle();
        // The bundle is empty, but setting it means getArguments() never returns null for this
        // fragment.
        fragment.setArguments(args);

        //
        // set result

        return fragment;
    }

    /**
     * Default constructor
     */
    public ClassesFragment(){}

    //
    // on create panel

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // setHasOptionsMenu(true) below is needed, or the help menu is never created.
        super.onCreate(savedInstanceState);

        //
        // enable options menu

        setHasOptionsMenu(true);
    }

    /**
     * Handle option selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the help item is handled here. Returning true consumes it, and any other item goes
        // to the superclass.
        switch (item.getItemId())
        {
            //
            // clicked on help

            case R.id.action_help:

                //
                // show help

                showHelp();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Create options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
    }


    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //
        // inflate view

        View view = inflater.inflate(R.layout.fragment_classes, container, false);

        //
        // return view

        return view;
    }

    /**
     * Activity create
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //
        // set title

        getActivity().setTitle(R.string.app_name);

        //
        // view created, get reference

        View view = getView();

        //
        // handle on add class

        view.findViewById(R.id.addClass).setOnClickListener((View v) ->
        {
            // The add button and row taps both end in notifyClassSelected, so the host only ever
            // sees a guid.
            onAddClassClick(v);
        });

        //
        // setup recyclerView

        recyclerView = view.findViewById(R.id.classes_recycler_view);

        //
        // get classes

        classes = PaxisApplication.dataModel.getClasses();

        //
        // setup recycler

        setupRecyclerView();
    }

    //
    // add class clicked

    private void onAddClassClick(View view)
    {
        // The literal "CLASS_GUID_NEW" goes where a class guid would, standing for a class that
        // does not exist yet.
        notifyClassSelected("CLASS_GUID_NEW");
    }

    //
    // class selected

    private void onClassItemClick(View view)
    {
        //
        // get position

        int itemPosition = recyclerView.getChildAdapterPosition(view);
        // The guid comes from the adapter, not from classes, so the lookup follows the adapter's
        // own row order.
        String guid = adapter.getGuid(itemPosition);

        //
        // notify observer

        notifyClassSelected(guid);
    }

    //
    // hide help

    static private void hideHelpLayers(final View helpLayer, final View containerLayer, final View labelLayer, View clickedView)
    {
        //
        // hide all

        helpLayer.setVisibility(View.GONE);
        // Hides the same three views that showHelp makes visible.
        containerLayer.setVisibility(View.GONE);
        labelLayer.setVisibility(View.GONE);
    }

    //
    // observer

    public interface ClassesListener
    {
        /**
         * The guid is either a stored class guid or "CLASS_GUID_NEW".
         */
        void onClassSelected(String guid);
    }

    /**
     * Set in onAttach and cleared in onDetach. Selections made while it is null are dropped.
     */
    private ClassesListener listener;

    //
    // notify observer

    private void notifyClassSelected(String guid)
    {
        //
        // check listener

        if (listener != null)
        {
            //
            // notfiy

            this.listener.onClassSelected(guid);
        }
    }

    //
    // setup recycler view

    private void setupRecyclerView()
    {
        //
        // create recycler view

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Runs from onActivityCreated and again when a delete is cancelled.
        recyclerView.setLayoutManager(layoutManager);

        //
        // create adapters

        // The row click only passes the view along; onClassItemClick turns it into a guid.
        adapter  = new ClassListAdapter(getActivity(),  view -> onClassItemClick(view));
        recyclerView.setAdapter(adapter);
        // The adapter reads dataModel directly rather than this.classes.
        adapter.setClasses(PaxisApplication.dataModel.getClasses());

        //
        // swipe right to delete

        ItemTouchHelper.SimpleCallback swipe = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.RIGHT)
        {
            // The callback is built with no drag directions and right swipe only. onMove answers false
            // for every pair of holders.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Header rows get 0 from getSwipeDirs; every other holder keeps the superclass answer.
                if (viewHolder instanceof ClassListAdapter.ClassHeaderHolder)
                {
                  return 0;
                }

                return super.getSwipeDirs(recyclerView,viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                //
                // get swiped class

                int position = viewHolder.getAdapterPosition();
                // The position indexes the adapter's own classes list, so the two must line up row
                // for row.
                final ClassModel model = adapter.getClasses().get(position);

                // The dialog cannot be dismissed by back or outside touch, so it always ends in
                // either confirmDelete or cancelDelete.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.classesRemoveClass_Title)
                        .setMessage(String.format(getString(R.string.classesRemoveClass_Message),model.getName()))
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> this.confirmDelete(model, dialog, which))
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> this.cancelDelete(dialog, which))
                        .setCancelable(false)
                        .create().show();
            }

            // Alarms are cancelled first, while the model still holds them. Games, the stored
            // record and the list entry follow, keyed by the same model and guid.
            private void confirmDelete(final ClassModel model, final DialogInterface dialog, final int which)
            {
                //
                // cancel alarms

                AlarmReceiver.cancelAlarmList(getActivity(),model.getAlarms());

                //
                // delete games

                PaxisApplication.gamesModel.removeClassGames(getActivity(),model.getGUID());

                //
                // remove transaction

                TransactionStore.getCachedInstance().deleteClass(model);

                //
                // delete class on UI

                classes.remove(model);
                PaxisApplication.dataModel.removeClass(model.getGUID());
                // The adapter is reloaded from dataModel instead of dropping a single row.
                adapter.setClasses(PaxisApplication.dataModel.getClasses());

                //
                // analytics

                Analytics.getInstance().logSimpleEvent("Class","Delete");
            }

            private void cancelDelete(final DialogInterface dialog, final int which)
            {
                // Rebuilding the list (a new layout manager, adapter and touch helper) redraws the
                // row the swipe moved aside.
                setupRecyclerView();
            }
        };

        //
        // attach to recycler view

        // The helper of an earlier build is detached first, so one swipe opens one dialog.
        if (touchHelper != null)
        {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(swipe);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    //
    // set context

    @Override
    public void onAttach(Context context)
    {
        // Throws if the host does not implement ClassesListener, so a missing listener shows up
        // when the fragment attaches rather than on the first tap.
        super.onAttach(context);

        //
        // check listener

        if (context instanceof ClassesListener)
        {
            //
            // register

            listener = (ClassesFragment.ClassesListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement ClassesListener");
        }
    }

    //
    // on detach

    @Override
    public void onDetach()
    {
        super.onDetach();

        //
        // unregister

        listener = null;
    }

    //
    // show help

    private void showHelp()
    {
        //
        // analytics

        Analytics.getInstance().logSimpleEvent("Help","Classes");

        //
        // get referneces

        final View view = getView();

        //
        // get views

        final View helpLayer = view.findViewById(R.id.helpLayer);
        // These views must exist in fragment_classes, or findViewById returns null and the next
        // lines fail.
        final View helpClass = view.findViewById(R.id.help_class);
        final View helpClassText = view.findViewById(R.id.help_class_text);

        //
        // show help layer

        helpLayer.setVisibility(View.VISIBLE);
        helpClass.setVisibility(View.VISIBLE);
        helpClassText.setVisibility(View.VISIBLE);

        //
        // handle press

        helpLayer.setOnClickListener((v) ->
        {
            // Tapping the overlay hides it together with both help views.
            hideHelpLayers(helpLayer, helpClass, helpClassText, v);
        });
    }

    //
    // resume

    @Override
    public void onResume()
    {
        // recyclerView is set in onActivityCreated, which runs before this. The redraw picks up
        // changes made on other screens.
        super.onResume();

        //
        // refresh

        recyclerView.getAdapter().notifyDataSetChanged();

        // The screen view is logged on every resume, not only the first.
        Analytics.getInstance().logScreenView(this.getActivity(),"Classes");
    }

}
