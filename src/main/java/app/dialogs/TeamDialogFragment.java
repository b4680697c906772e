/*
 * Edits one team's name and color in a dialog and returns the team as JSON to the target fragment.
 * newInstance stores the whole team list, the team and a new-team flag in the arguments, and
 * onCreate rebuilds them from the arguments alone. initViews then fills the color swatch and the
 * name field, giving a new team the first free color and that color's name. Tapping the swatch
 * opens a color picker limited to colors that no listed team uses. OK copies the typed name into
 * the team before sending it.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerio.android.gbg.Models.ColorsEnum;
import com.synerio.android.gbg.Models.TeamModel;
import com.synerio.gbg.partners.R;

import petrov.kristiyan.colorpicker.ColorPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeamDialogFragment extends DialogFragment {
    private static final String TAG = TeamDialogFragment.class.getSimpleName();

    private EditText teamNameInput;
    /**
     * Team list used only to work out which colors are still free.
     */
    private List<TeamModel> teams;
    private TeamModel team;
    private ImageView colorView;
    /**
     * True for a team being created; initViews then replaces its color and name with defaults.
     */
    private boolean isNewTeam;

    private void onTeamSaved(DialogInterface dialog, int id) {
        team.setName(teamNameInput.getText().toString());
        Intent returnIntent = new Intent();
        Gson gson = new Gson();
        String jsonTeam = gson.toJson(team);
        returnIntent.putExtra("TEAM_MODEL", jsonTeam);
        // A target fragment must be set before showing. Its onActivityResult receives the team as
        // JSON under TEAM_MODEL, with RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
    }

    private void onColorClick(View v) {
        showColorPicker();
    }

    public static TeamDialogFragment newInstance(List<TeamModel> teams, TeamModel team, boolean isNewTeam) {
        TeamDialogFragment fragment = new TeamDialogFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String teamsJson = gson.toJson(teams);
        args.putString("TEAMS_MODEL_ARRAY", teamsJson);
        String teamJson = gson.toJson(team);
        args.putString("TEAM_MODEL", teamJson);
        args.putBoolean("IS_NEW_TEAM", isNewTeam);
        fragment.setArguments(args);
        return fragment;
    }

    private void showColorPicker() {
        ArrayList<ColorsEnum> availableColors = TeamModel.getAvailableColorsEnum(teams);
        // With every color taken there is nothing to pick, so a toast is shown and no picker
        // opens.
        if (availableColors.size() == 0) {
            Toast.makeText(getActivity(), R.string.teamNoColor, Toast.LENGTH_LONG).show();
            return;
        }

        ColorPicker colorPicker = new ColorPicker(getActivity());
        colorPicker.setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {

                    @Override
                    public void setOnFastChooseColorListener(int position, int color) {
                        // position indexes availableColors, the same list handed to setColors
                        // below, so the tapped swatch maps back to its enum value.
                        team.setColor(availableColors.get(position));
                        colorView.setColorFilter(team.getTeamColor(getActivity()));
                        colorPicker.dismissDialog();

                        // A name that is still a color name follows the newly picked color
                        ColorsEnum nameColor = ColorsEnum.fromName(getActivity(), teamNameInput.getText().toString());
                        if (nameColor != null) {
                            team.setName(team.getColor().getName(getActivity()));
                            teamNameInput.setText(team.getName());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setRoundColorButton(true)
                .disableDefaultButtons(true)
                .setTitle(getResources().getString(R.string.teamSelectColor)).setDefaultColorButton(team.getTeamColor(getActivity()))
                        .setColors(TeamModel.colorsEnum2Colors(getActivity(), availableColors))
                        .setColumns(Math.min(availableColors.size(), 5))
                .show();
    }


    private void initViews(View baseDialog) {
        if (isNewTeam) {
            // A new team takes the first entry of the free-color list and that color's name, which
            // the name field then shows.
            List<ColorsEnum> colorsEnums = TeamModel.getAvailableColorsEnum(teams);
            team.setColor(colorsEnums.get(0));
            team.setName(team.getColor().getName(getActivity()));
        }

        colorView = baseDialog.findViewById(R.id.teamColor);
        colorView.setColorFilter(team.getTeamColor(getActivity()));
        colorView.setOnClickListener((View v) -> onColorClick(v));

        teamNameInput = baseDialog.findViewById(R.id.teamName);
        teamNameInput.setText(team.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialogfragment_team, null);
        initViews(view);
        // OK routes to onTeamSaved. Cancel has no listener, so the target gets no result.
        return new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(R.string.teamDialog_Title)
                .setView(view)
                // Add action buttons
                .setPositiveButton(R.string.dialog_OK, (dialog, id) -> onTeamSaved(dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        Type teamListType = new TypeToken<List<TeamModel>>(){}.getType();
        // The list has a generic type, so Gson needs the TypeToken to build TeamModel elements
        // rather than untyped maps.
        teams = new Gson().fromJson(args.getString("TEAMS_MODEL_ARRAY"), teamListType);
        team = new Gson().fromJson(args.getString("TEAM_MODEL"), TeamModel.class);
        isNewTeam = args.getBoolean("IS_NEW_TEAM");
    }
}
