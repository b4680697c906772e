/*
 * onCreate reads the class GUID, shows the class name, fills the type spinner and sets the played
 * date to now. Tapping the date opens a picker, and the chosen date replaces datePlayed and its
 * label. onSaveClick checks that minutes is positive, builds a GameModel from the fields with
 * fixed values for the rest, and stores it in three places before closing. An unknown class GUID
 * shows an empty class name.
 */
package com.synerio.android.gbg.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.Analytics;
import app.TransactionStore;
import common.TimeFormatter;

/**
 * Enters a game played by the class whose GUID comes under "CLASS_GUID " (with a trailing space,
 * as ReportsFragment puts it). Save adds the game to the games model and the transaction store, as
 * the game screen does, and to the games list the reports read, and closes with RESULT_OK.
 */
public class AddGameActivity extends AppCompatActivity {

    private String classGuid;
    /**
     * Starts at the moment the screen opens. Later picks change only its year, month and day.
     */
    private Date datePlayed;

    private Spinner typeSpinner;
    private TextView dateView;
    private EditText minutesInput, teamsInput, winningInput, spleemInput, noteInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);

        classGuid = getIntent().getStringExtra("CLASS_GUID ");
        datePlayed = Calendar.getInstance().getTime();

        ClassModel classModel = PaxisApplication.dataModel.getClass(classGuid);
        ((TextView) findViewById(R.id.addGameClassName)).setText(classModel != null ? classModel.getName() : "");

        // The spinner positions follow getGameAndTimer: 0 is Game, 1 is Timer.
        typeSpinner = findViewById(R.id.addGameType);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GameModel.GameTypeEnum.getGameAndTimer(this));
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        dateView = findViewById(R.id.addGameDate);
        dateView.setOnClickListener(v -> showDatePicker());
        updateDateText();

        minutesInput = findViewById(R.id.addGameMinutes);
        teamsInput = findViewById(R.id.addGameTeams);
        winningInput = findViewById(R.id.addGameWinning);
        spleemInput = findViewById(R.id.addGameSpleems);
        noteInput = findViewById(R.id.addGameNote);

        findViewById(R.id.addGameSave).setOnClickListener(this::onSaveClick);
    }

    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(datePlayed);
        // The calendar is seeded from datePlayed, so the picker opens on the date already chosen.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> onDateSet(calendar, view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A game can be entered from the start of the school year up to today.
        dialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
        dialog.getDatePicker().setMaxDate(TimeFormatter.getLatestEndDate().getTime());
        dialog.show();
    }

    private void onDateSet(Calendar calendar, DatePicker view, int year, int month, int day) {
        // Only the date fields are replaced, so the picked day keeps the hours and minutes from
        // when the screen opened. The picker's month is zero-based, the same as Calendar.MONTH.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        datePlayed = calendar.getTime();
        updateDateText();
    }

    private void updateDateText() {
        // Uses the device's locale date format, and is called again after every pick.
        dateView.setText(DateFormat.getDateFormat(this).format(datePlayed));
    }

    /**
     * A blank or whitespace-only field counts as 0, and "  12 " reads as 12. Text that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    private static int readNumber(EditText input) {
        String text = input.getText().toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private void onSaveClick(View view) {
        int minutes = readNumber(minutesInput);
        // An empty minutes field reads as 0 and is rejected here with an error on the field, so
        // nothing is saved.
        if (minutes <= 0) {
            minutesInput.setError(getString(R.string.addGame_MinutesNotEmpty));
            return;
        }

        // Any spinner position other than 1 is saved as Game.
        GameModel.GameTypeEnum type = typeSpinner.getSelectedItemPosition() == 1 ?
                GameModel.GameTypeEnum.Timer : GameModel.GameTypeEnum.Game;
        // Minutes are stored as seconds, so 45 becomes 2700. The name and email come from the
        // current partner.
        GameModel game = new GameModel(classGuid,
                PaxisApplication.partnerModel.getPartner().getName(),
                PaxisApplication.partnerModel.getPartner().geteMail(),
                datePlayed, minutes * 60, readNumber(winningInput), readNumber(teamsInput),
                readNumber(spleemInput), -1, new ArrayList<>(), new ArrayList<>(), 0,
                noteInput.getText().toString(), type, GameModel.GameConditionEnum.Baseline);

        // The game goes to the games model, to the static games list and to the cached transaction
        // store, in that order.
        PaxisApplication.gamesModel.addGame(game);
        PaxisApplication.games.add(game);
        TransactionStore.getCachedInstance().addGame(game);
        Analytics.getInstance().logSimpleEvent("Game", "Add");
        Toast.makeText(this, R.string.gameSaved, Toast.LENGTH_LONG).show();

        // RESULT_OK tells the caller that a game was added. No data intent is attached.
        setResult(RESULT_OK);
        finish();
    }
}
