/*
 * Manages a list of teams in a dialog and returns the whole list as JSON to its target fragment
 * when OK is pressed. onCreate starts from two default teams, Green and Yellow, each named after
 * its color, and the list feeds a RecyclerView through TeamAdapter. Tapping a row or the add
 * button opens TeamDialogFragment with this fragment as target and request code 88.
 * onActivityResult then merges the returned team back by GUID. Swiping a row right asks for
 * confirmation before removing it, and adding is refused once 9 teams exist.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ColorsEnum;
import com.synerio.android.gbg.Models.TeamModel;
import com.synerio.gbg.partners.R;

import adapters.TeamAdapter;

import java.util.ArrayList;
import java.util.List;

public class TeamsDialogFragment extends DialogFragment {
    private static final String TAG = TeamsDialogFragment.class.getSimpleName();

    private RecyclerView teamsRecycler;
    private TextView teamsCountText;
    private ImageButton addTeamButton;

    private TeamAdapter adapter;
    /**
     * The list handed to the adapter and, as JSON, to each child dialog. Child dialogs edit their
     * own deserialized copies, so changes land here only through addOrReplaceTeam.
     */
    private List<TeamModel> teams;

    private void onTeamsSaved(DialogInterface dialog, int id) {
        Intent returnIntent = new Intent();
        Gson gson = new Gson();
        String jsonTeams = gson.toJson(teams);
        returnIntent.putExtra("TEAMS_MODEL_ARRAY", jsonTeams);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
    }

    private void onTeamClick(View v) {
        // Maps the tapped row view back to its adapter position, which is then used as the index
        // into teams.
        int pos = teamsRecycler.getChildAdapterPosition(v);
        TeamModel model = teams.get(pos);
        openTeamDialog(model, false);
    }

    private void onAddTeamClick(View v) {
        // 9 is the team cap that the count label also shows; at 9 teams the add is refused with a
        // toast.
        if (teams.size() >= 9) {
            Toast.makeText(getActivity(), R.string.classTeamLimit, Toast.LENGTH_LONG).show();
            return;
        }
        openTeamDialog(new TeamModel(), true);
    }

    public static TeamsDialogFragment newInstance() {
        return new TeamsDialogFragment();
    }

    private void openTeamDialog(TeamModel model, boolean isNew) {
        TeamDialogFragment teamDialog = TeamDialogFragment.newInstance(teams, model, isNew);
        // Request code 88 is the one onActivityResult checks. The child also receives the current
        // list so it can tell which colors are free.
        teamDialog.setTargetFragment(this, 88);
        teamDialog.show(getFragmentManager(), "dialogTeam");
    }

    private void updateTeamsLabel() {
        // Fills the format string with the current count and the cap, for example 2 and 9.
        teamsCountText.setText(String.format(getString(R.string.teams), teams.size(), 9));
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        teamsRecycler.setLayoutManager(layoutManager);
        adapter = new TeamAdapter(teams, (View v) -> onTeamClick(v));
        teamsRecycler.setAdapter(adapter);

        // Drag flags are 0 and the swipe flag is RIGHT, so rows cannot be dragged and can only be
        // swiped to the right.
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured once here and used by both buttons of the confirmation.
                int position = viewHolder.getAdapterPosition();

                // The prompt is made non-cancelable, so back presses and outside taps do nothing.
                // The swiped row is therefore removed or restored only through one of the two
                // buttons.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.classRemoveTeam_Title)
                        .setMessage(String.format(getString(R.string.classRemoveTeam_Message),
                                teams.get(position).getName()))
                        .setPositiveButton(R.string.dialog_OK, (dialog, id) -> {
                                adapter.removeItem(position);
                                updateTeamsLabel();
                        })
                        // Rebuilding the list brings the swiped item back
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, id) ->
                                setupRecycler())
                        .setCancelable(false)
                        .create()
                        .show();
            }
        };
        ItemTouchHelper swipeTouchHelper = new ItemTouchHelper(swipeHandler);
        swipeTouchHelper.attachToRecyclerView(teamsRecycler);
    }

    private void initViews(View baseDialog) {
        teamsRecycler = baseDialog.findViewById(R.id.teams_recycler_view);
        teamsCountText = baseDialog.findViewById(R.id.tvTeams);
        addTeamButton = baseDialog.findViewById(R.id.addTeam);
        addTeamButton.setOnClickListener((View v) -> onAddTeamClick(v));
        setupRecycler();
        updateTeamsLabel();
    }

    /**
     * Replaces the team whose GUID matches and returns true. With no match, the team is appended
     * and false is returned.
     */
    private boolean addOrReplaceTeam(TeamModel team) {
        for (int i = 0; i < teams.size(); i++) {
            TeamModel t = teams.get(i);
            if (t.getGUID().equals(team.getGUID())) {
                teams.set(i, team);
                return true;
            }
        }
        teams.add(team);
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialogfragment_teams, null);
        initViews(view);
        return new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setView(view)
                // Add action buttons
                .setPositiveButton(R.string.dialog_OK, (dialog, id) -> onTeamsSaved(dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored; only the team dialog's OK produces
        // RESULT_OK here.
        if (requestCode != 88) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        TeamModel team = new Gson().fromJson(data.getStringExtra("TEAM_MODEL"), TeamModel.class);

        addOrReplaceTeam(team);

        // The label is refreshed as well, because an append changes the count.
        updateTeamsLabel();
        teamsRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built here rather than from arguments or saved state: two teams, Green then
        // Yellow.
        teams = new ArrayList<>();
        TeamModel team1 = new TeamModel();
        team1.setColor(ColorsEnum.Green);
        team1.setName(team1.getColor().getName(getActivity()));
        teams.add(team1);
        TeamModel team2 = new TeamModel();
        team2.setColor(ColorsEnum.Yellow);
        team2.setName(team2.getColor().getName(getActivity()));
        teams.add(team2);
    }
}
