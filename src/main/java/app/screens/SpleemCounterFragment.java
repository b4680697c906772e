/*
 * Runs a countdown-timed session in which one or two spleem buttons are tapped to count, then
 * builds a GameModel from the counts and saves it to the in-memory games model and the transaction
 * store. A four-state machine (INITIAL, PLAY, PAUSE, STOP) set through applyState decides which
 * controls are enabled and the drawer mode, while onClick moves between states and drives the
 * CountdownTimer that startTimer builds. Stopping by hand asks before saving, but the timer
 * reaching zero saves without asking. While a built game is held in the game field, the share
 * switch and note edits update it and delete removes it. The countdown picker (request 99) and
 * notes list (request 77) report back through onActivityResult.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.Analytics;
import app.EventBus;
import app.TransactionStore;

import com.synerio.android.gbg.CustomClasses.SpleemButton;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;

import common.NavigationGuard;
import common.Prefs;
import common.TimeFormatter;

import common.BaseFragment;
import common.CountdownTimer;

import app.dialogs.NotesFragment;
import app.dialogs.TimerPickerFragment;

/**
 * Spleem counter screen: counts spleems during a countdown.
 */
public class SpleemCounterFragment extends BaseFragment implements View.OnClickListener, NavigationGuard, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SpleemCounterFragment.class.getSimpleName();
    private TextView countDownView;
    private CountdownTimer timer;
    /**
     * Starts at INITIAL and changes only through applyState; canNavigateAway blocks leaving only
     * while this is PLAY.
     */
    private TimerState state = TimerState.INITIAL;
    private ImageButton playButton;
    private ImageButton resetButton;
    private ImageButton stopButton;
    private ImageButton deleteButton;
    private SwitchCompat shareSwitch;

    private enum TimerState{INITIAL, PLAY, PAUSE, STOP}

    /**
     * Null until saveGame builds a game; set back to null by the INITIAL state, by deleteGame and
     * by a cancelled save, and only while it is non-null do share and note changes reach the
     * transaction store.
     */
    private GameModel game = null;
    /**
     * Total countdown length in milliseconds, 15 * 60 * 1000 = 900000 by default; startTimer
     * replaces it with the picked length, and saveGame subtracts the remaining time from it to get
     * seconds played.
     */
    private long countdownMs = 15 * 60 * 1000;
    private ClassModel classModel;
    private MainCallback callback;
    private TextView classNameView;
    private ImageButton flagButton;
    private ImageButton commentsButton;
    /**
     * An empty note makes showFlagDialog open the notes list instead of the edit dialog; the
     * INITIAL state clears it.
     */
    private String note = "";
    private SpleemButton principalSpleem;
    private SpleemButton targetSpleem;
    private SwitchCompat principalSwitch;
    private SwitchCompat targetSwitch;
    private TextView playText;
    /**
     * Filled from the spinner position in onItemSelected and copied into each saved game.
     */
    private GameModel.GameConditionEnum gameCondition;
    private Spinner conditionSpinner;

    /**
     * With a note, shows an edit dialog prefilled with it whose OK goes to saveNote; without one,
     * opens the notes list, whose pick comes back through onActivityResult request 77 and calls
     * this method again, now taking the edit branch.
     */
    private void showFlagDialog() {

        //if there is no note, go to note setting screen.
        if (note.length() > 0) {
            //trim note
            note = note.trim();
            // Removes the trailing space that onActivityResult appends to a picked note before it
            // is shown for editing.
            final View flagView = getActivity().getLayoutInflater().inflate(R.layout.dialog_addflag, null);
            final EditText flag = flagView.findViewById(R.id.gameAddFlag);
            flag.setText(note);


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.gameAddFlag_Title).setView(flagView).setPositiveButton(R.string.dialog_OK, (dialog, which) -> saveNote(flag, dialog, which)).setNegativeButton(R.string.dialog_Cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // Request code 77 routes the picked note to onActivityResult; classModel is non-null
            // here because the flag button is hidden when no class exists.
            NotesFragment notesFragment = NotesFragment.newInstance(classModel.getGUID(), GameModel.GameTypeEnum.Timer, note, true);
            notesFragment.setTargetFragment(this, 77);
            notesFragment.show(getFragmentManager(), "notesFragment");

        }
    }

    /**
     * Builds a fresh GameModel from the current switches and counter totals, each time replacing
     * any game held before.
     */
    private void saveGame(long totalTime, long msRemaining, boolean askToSave) {
        game = new GameModel();
        game.setGameType(GameModel.GameTypeEnum.Timer);
        game.setClassGUID(classModel.getGUID());
        game.setObserver(PaxisApplication.partnerModel.getPartner().getName());
        game.setObserverID(PaxisApplication.partnerModel.getPartner().geteMail());
        // Elapsed time in whole seconds: a 900000 ms total with 420000 ms left gives 480000 ms, or
        // 480 s; integer division drops the remainder, so 1999 ms becomes 1 s.
        game.setSecondsPlayed((int) ((totalTime - msRemaining) / 1000));
        // Counts checked switches; onCheckedChanged keeps at least one checked, so this is 1 or 2.
        game.setNumParticipant((principalSwitch.isChecked() ? 1 : 0) + (targetSwitch.isChecked() ? 1 : 0));
        game.setNumWinning(0);
        // An unchecked counter records -1 for its total and an empty per-minute list, so
        // turned-off counters are not saved as zero.
        game.setSpleemCount(principalSwitch.isChecked() ? principalSpleem.getPointsTotal() : -1);
        game.setSpleemCountTarget(targetSwitch.isChecked() ? targetSpleem.getPointsTotal() : -1);
        game.setSpleemCountDetailed(principalSwitch.isChecked() ? principalSpleem.getPointsMinuteDetailed() : new ArrayList<>());
        game.setSpleemCountTargetDetailed(targetSwitch.isChecked() ? targetSpleem.getPointsMinuteDetailed() : new ArrayList<>());
        game.setShared(shareSwitch.isChecked());
        game.setNote(note);
        game.setGameCondition(gameCondition);


        //make sure the timer is stopped.
        timer.pause();

        // The stop button passes true so the user confirms first; the game stays in the field
        // while the dialog is open, and Cancel resumes play through onSaveCancelled.
        if (askToSave) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.spleemCounterSave).setPositiveButton(R.string.dialog_OK, (dialog, which) -> confirmSaveGame(dialog, which)).setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> onSaveCancelled(dialog, which)).create().show();

        } else {
            // Timer end passes false, so the game is stored at once, the same way confirmSaveGame
            // stores it.
            PaxisApplication.gamesModel.addGame(game);
            TransactionStore.getCachedInstance().addGame(game);
            Analytics.getInstance().logSimpleEvent("SpleemCount", "Play");
            Toast.makeText(getActivity(), R.string.spleemCounterSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The countdown length can only be changed before the first play; in PLAY or PAUSE a tap does
     * nothing.
     */
    private void showCountdownDialog() {

        if (state == TimerState.STOP) {
            Toast.makeText(getActivity(), R.string.spleemCounter_PlayOnGameEnded, Toast.LENGTH_LONG).show();
        } else if (state == TimerState.INITIAL) {

            // Request code 99 sends the picked length to onActivityResult, which restarts the
            // timer with it.
            TimerPickerFragment picker = TimerPickerFragment.newInstance(countdownMs);
            picker.setTargetFragment(this, 99);
            picker.show(getFragmentManager(), "dialog");
        }


    }

    private void confirmDelete() {

        // Only a game held in the field can be deleted, that is, one built by saveGame and not
        // cleared since.
        if (game != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.spleemCounterConfirmDelete_Message).setPositiveButton(R.string.dialog_OK, (dialog, which) -> deleteGame(dialog, which)).setNegativeButton(R.string.dialog_Cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.spleemCounterNoGameToDelete, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a new timer for the given length but does not start it; the play button starts it.
     * Calling it again cancels the old timer first so two never tick at once.
     */
    private void startTimer(long millis) {

        if (timer != null) {
            timer.cancel();
        }

        setSpleemButtonsEnabled(false);
        // Stored as the total so onTick and saveGame measure elapsed time from the full length,
        // not from a resumed point.
        countdownMs = millis;
        updateCountdownText(countdownMs);


        // Ticks every 250 ms, so the shown time and the buttons' elapsed time update four times a
        // second.
        timer = new CountdownTimer(countdownMs, 250) {

            @Override
            public void onTick(long millisUntilFinished) {

                updateCountdownText(millisUntilFinished);
                // Passes elapsed time since the start, e.g. 900000 - 839750 = 60250 ms, to both
                // counters, visible or not.
                principalSpleem.updateMinute(countdownMs - millisUntilFinished);
                targetSpleem.updateMinute(countdownMs - millisUntilFinished);
            }

            @Override
            public void onFinish() {

                // Skipped when the fragment is no longer attached, since the activity and views
                // would be gone; in that case no game is saved.
                if (isAdded()) {
                    updateCountdownText(0);
                    playButton.setBackgroundResource(R.drawable.start_btn);
                    setSpleemButtonsEnabled(false);

                    //play finish
                    MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.harmonica_final);
                    // Frees the player once the sound finishes, since no reference to it is kept.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();


                    // Back or an outside tap cannot dismiss it, so the game is always stopped and saved.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.timer_Ended).setPositiveButton(R.string.dialog_OK, (dialog, which) -> onTimerEndConfirmed(dialog, which)).setCancelable(false);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            // Enters STOP before saving so the play button then shows the game-ended toast instead
            // of restarting.
            private void onTimerEndConfirmed(DialogInterface dialog, int which) {

                applyState(TimerState.STOP);
                saveGame(countdownMs, timer.getMillisRemaining(), false);
            }
        };

    }

    /**
     * Compares the old and new note to log an add, delete or edit; empty to empty logs nothing.
     * The new text is stored untrimmed.
     */
    private void saveNote(EditText flag, DialogInterface dialog, int which) {

        final String newNote = flag.getText().toString();
        if (this.note.equals("") && !newNote.equals("")) {
            //the note was added
            Analytics.getInstance().logSimpleEvent("Note", "Add");
        } else if (!this.note.equals("") && newNote.equals("")) {
            //the note was removed
            Analytics.getInstance().logSimpleEvent("Note", "Delete");
        } else if (!this.note.equals("") && !newNote.equals("")) {
            //the note was edited
            Analytics.getInstance().logSimpleEvent("Note", "Edit");
        }
        note = newNote;
        // Only a game already built and held is updated; otherwise the note is just kept for the
        // next save.
        if (game != null) {
            game.setNote(newNote);
            TransactionStore.getCachedInstance().updateGame(game);
        }

    }

    /**
     * Stores the game built by saveGame in both the in-memory list and the transaction store; it
     * stays in the field so later share, note or delete actions act on it.
     */
    private void confirmSaveGame(DialogInterface dialog, int which) {

        PaxisApplication.gamesModel.addGame(game);
        TransactionStore.getCachedInstance().addGame(game);
        Analytics.getInstance().logSimpleEvent("SpleemCount", "Play");
        Toast.makeText(getActivity(), R.string.spleemCounterSaved, Toast.LENGTH_LONG).show();
    }

    /**
     * Stop already set STOP; moving to PAUSE first makes the play click below take its PAUSE
     * branch, which goes to PLAY and resumes the timer, so cancelling continues counting.
     */
    private void onSaveCancelled(DialogInterface dialog, int which) {

        applyState(TimerState.PAUSE);
        playButton.performClick();
        // The game was not saved, so the share switch and notes no longer update it.
        game = null;

    }

    /**
     * Removes the game from both stores, then resets like resetGame: INITIAL clears counts and
     * note, and a fresh unstarted timer is built at the same length.
     */
    private void deleteGame(DialogInterface dialog, int which) {

        Toast.makeText(getActivity(), R.string.spleemCounterDeleted, Toast.LENGTH_LONG).show();
        //delete the game
        PaxisApplication.gamesModel.removeGame(game);
        TransactionStore.getCachedInstance().deleteGame(game);
        game = null;
        //reset timer
        applyState(TimerState.INITIAL);
        timer.cancel();
        startTimer(countdownMs);

    }

    /**
     * Target of the UPDATE_NOTE event subscribed in onStart; it sets only the field and does not
     * touch a held game.
     */
    private void setNote(String note) {

        this.note = note;

    }

    /**
     * Clears counts and state and rebuilds the timer at the current length; a game already saved
     * stays in the stores, but INITIAL drops it from the field.
     */
    private void resetGame(DialogInterface dialog, int which) {

        applyState(TimerState.INITIAL);
        timer.cancel();
        startTimer(countdownMs);
    }

    /**
     * which is the position tapped in the class names list and is looked up by index; the GUID is
     * saved so onActivityCreated picks this class next time.
     */
    private void onClassSelected(DialogInterface dialog, int which) {

        classModel = PaxisApplication.dataModel.getClass(which);
        Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
        classNameView.setText(classModel.getName());

    }

    /**
     * Hides the same overlay views that showHelp makes visible.
     */
    private static void hideHelpViews(
            View helpLayer,
            View dualSpleemText,
            View timerView,
            View timerText,
            View actionsView,
            View actionsText,
            View spleemText,
            View view
    ) {

        helpLayer.setVisibility(View.GONE);
        dualSpleemText.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
        actionsView.setVisibility(View.GONE);
        actionsText.setVisibility(View.GONE);
        spleemText.setVisibility(View.GONE);

    }

    /**
     * Arguments are set to an empty bundle; the fragment reads nothing from them.
     */
    public static SpleemCounterFragment newInstance() {
        SpleemCounterFragment fragment = new SpleemCounterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SpleemCounterFragment() {
        // Required empty public constructor
    }

    /**
     * OK resets through resetGame; Cancel leaves the game running or paused as it was.
     */
    private void confirmReset() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.spleemCounterConfirmReset_Message).setPositiveButton(R.string.dialog_OK, (dialog, which) -> resetGame(dialog, which)).setNegativeButton(R.string.dialog_Cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showClassPicker() {

        // The list order matches the indexes onClassSelected passes to getClass.
        CharSequence[] classesName = PaxisApplication.dataModel.getClassesNames().toArray(new CharSequence[]{});

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gameSelectClass)
                .setItems(classesName, (dialog, which) -> onClassSelected(dialog, which))
                .create()
                .show();
    }

    private void setSpleemButtonsEnabled(boolean enabled) {

        principalSpleem.setEnabled(enabled);
        targetSpleem.setEnabled(enabled);

    }

    /**
     * Disables every control first and then enables only those the new state allows, so each case
     * lists just what is on: INITIAL the setup controls and play, PLAY play, reset, stop and
     * counters, PAUSE play and stop, STOP play, reset and delete.
     */
    private void applyState(TimerState state) {

        Log.d(TAG, "setState " + state.toString());

        classNameView.setEnabled(false);
        conditionSpinner.setEnabled(false);
        principalSwitch.setEnabled(false);
        targetSwitch.setEnabled(false);
        playButton.setEnabled(false);
        resetButton.setEnabled(false);
        stopButton.setEnabled(false);
        deleteButton.setEnabled(false);
        setSpleemButtonsEnabled(false);
        // The drawer mode is reset to None here and set back to Spleem only for PLAY and PAUSE.
        // callback must be attached when this runs.
        callback.setDrawerMode(MainActivity.DrawerMode.None);

        // Stored only after the controls are disabled, so onClick reads the new state on the next
        // tap.
        this.state = state;

        switch (state) {
            case INITIAL:
                classNameView.setEnabled(true);
                conditionSpinner.setEnabled(true);
                principalSwitch.setEnabled(true);
                targetSwitch.setEnabled(true);
                // A game is saved for a class, so with no classes it cannot be played.
                playButton.setEnabled(classModel != null);
                // Clears both counters so a new session starts from zero.
                principalSpleem.setPointsMinute(0);
                principalSpleem.setPointsTotal(0);
                principalSpleem.resetMinuteState();
                targetSpleem.setPointsMinute(0);
                targetSpleem.setPointsTotal(0);
                targetSpleem.resetMinuteState();
                playButton.setBackgroundResource(R.drawable.start_btn);
                playText.setText(R.string.label_play);
                // Share defaults to on for each new session.
                shareSwitch.setChecked(true);
                note = "";
                game = null;
                break;
            case PLAY:
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                stopButton.setEnabled(true);
                setSpleemButtonsEnabled(true);
                playButton.setBackgroundResource(R.drawable.pause_btn);
                playText.setText(R.string.label_pause);
                callback.setDrawerMode(MainActivity.DrawerMode.Spleem);
                break;
            case PAUSE:
                playButton.setEnabled(true);
                stopButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.start_btn);
                playText.setText(R.string.label_play);
                callback.setDrawerMode(MainActivity.DrawerMode.Spleem);

                break;
            case STOP:
                // Play stays enabled in STOP only so a tap can show the game-ended toast.
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                deleteButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.start_btn);
                playText.setText(R.string.label_play);
                break;
        }
    }

    private void updateCountdownText(long millis) {

        // Called with the remaining time on each tick, with 0 when the timer ends, and with the
        // full length when a timer is built.
        countDownView.setText(TimeFormatter.formatDuration(millis));


    }

    private void openNotes() {

        // Same request code as the flag path, so a note picked here also ends in the edit dialog;
        // the button is hidden when classModel is null.
        NotesFragment notesFragment = NotesFragment.newInstance(classModel.getGUID(), GameModel.GameTypeEnum.Timer, note, false);
        notesFragment.setTargetFragment(this, 77);
        notesFragment.show(getFragmentManager(), "notesFragment");


    }

    /**
     * Shows the help overlay and its labels; a tap on the overlay hides them again through
     * hideHelpViews.
     */
    private void showHelp() {

        Analytics.getInstance().logSimpleEvent("Help", "SpleemCounter");

        View v = getView();
        final View helpLayer = v.findViewById(R.id.helpLayer);
        final View dualSpleemText = v.findViewById(R.id.help_dualspleem_text);
        final View timerView = v.findViewById(R.id.help_time);
        final View timerText = v.findViewById(R.id.help_time_text);
        final View actionsView = v.findViewById(R.id.help_play);
        final View actionsText = v.findViewById(R.id.help_play_text);
        final View spleemText = v.findViewById(R.id.help_spleem_text);

        helpLayer.setVisibility(View.VISIBLE);
        dualSpleemText.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        actionsView.setVisibility(View.VISIBLE);
        actionsText.setVisibility(View.VISIBLE);
        spleemText.setVisibility(View.VISIBLE);

        helpLayer.setOnClickListener((view) -> hideHelpViews(helpLayer, dualSpleemText, timerView, timerText, actionsView, actionsText, spleemText, view));

    }

    @Override
    public boolean canNavigateAway() {

        // Leaving is blocked only while the timer runs; a paused or stopped session may be left.
        return state != TimerState.PLAY;
    }

    /**
     * Finds every view, picks the class, builds the timer and then applies INITIAL; applyState
     * needs all these views and the attached callback, so it must come last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.app_name);

        View v = getView();

        //SpleemButton
        principalSpleem = v.findViewById(R.id.spleemButtonPrincipal);
        principalSpleem.setColor(getResources().getColor(R.color.teamBlue));
        // Both counters get a 60000 ms interval, the same one-minute step the per-minute totals
        // are saved in.
        principalSpleem.setResetPointsMinuteInterval(60000);
        principalSpleem.setSpleemName(getString(R.string.spleemCounter_SpleemGeneral));
        targetSpleem = v.findViewById(R.id.spleemButtonTarget);
        targetSpleem.setColor(getResources().getColor(R.color.teamGreen));
        targetSpleem.setResetPointsMinuteInterval(60000);
        targetSpleem.setSpleemName(getString(R.string.spleemCounter_SpleemTarget));

        conditionSpinner = v.findViewById(R.id.tvGameCondition);

//		Spinner used to set the game condition
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, GameModel.GameConditionEnum.getAllStrings(getActivity()));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionSpinner.setAdapter(spinnerAdapter);
        conditionSpinner.setOnItemSelectedListener(this);

        principalSwitch = v.findViewById(R.id.swSpleemGeneral);
        targetSwitch = v.findViewById(R.id.swSpleemTarget);
        shareSwitch = v.findViewById(R.id.swShare);

        principalSwitch.setOnCheckedChangeListener(this);
        targetSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        // The listener is set before this, so checking the switch runs onCheckedChanged and sets
        // counter visibility; every view it uses is already found above.
        principalSwitch.setChecked(true);
        shareSwitch.setVisibility(View.VISIBLE);
        // The share label follows the switch's visibility.
        v.findViewById(R.id.tvShare).setVisibility(shareSwitch.getVisibility());

        //classes
        String classGUID = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");

        classModel = PaxisApplication.dataModel.getClass(classGUID);
        // If the remembered class is gone, the first class is used. With no classes at all,
        // classModel stays null, the name is left blank and the game cannot be played.
        if (classModel == null && PaxisApplication.dataModel.getClasses().size() > 0) {
            classGUID = PaxisApplication.dataModel.getClass(0).getGUID();
            classModel = PaxisApplication.dataModel.getClass(classGUID);
        }

        classNameView = v.findViewById(R.id.className);
        classNameView.setOnClickListener(this);
        if (classModel != null)
            classNameView.setText(classModel.getName());

        //countdown related stuff
        countDownView = v.findViewById(R.id.countDown);
        countDownView.setOnClickListener(this);
        playButton = v.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        playText = v.findViewById(R.id.tvPlay);
        resetButton = v.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        stopButton = v.findViewById(R.id.stop);
        stopButton.setOnClickListener(this);
        deleteButton = v.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        flagButton = v.findViewById(R.id.flag);
        flagButton.setOnClickListener(this);
        commentsButton = v.findViewById(R.id.commentsLog);
        commentsButton.setOnClickListener(this);
        // Notes belong to a class, so with no classes there are none to take or list.
        flagButton.setVisibility(classModel == null ? View.GONE : View.VISIBLE);
        commentsButton.setVisibility(classModel == null ? View.GONE : View.VISIBLE);

        //initiate the timer
        startTimer(countdownMs);

        //set the initial state of the UI
        applyState(TimerState.INITIAL);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 99:
                if (resultCode == Activity.RESULT_OK) {

                    // Falls back to 900000 ms when the picker returns no value; startTimer then
                    // replaces the unstarted timer.
                    long selectedCountDownMs = data.getLongExtra("COUNTDOWN_MS", 15 * 60 * 1000);
                    Log.d(TAG, String.format("selected ms %d", selectedCountDownMs));
                    startTimer(selectedCountDownMs);

                }

                break;

            case 77: //NOTES
                if (resultCode == Activity.RESULT_OK) {

                    // The trailing space makes the note non-empty even when the picked text is
                    // empty, so showFlagDialog opens the edit dialog, where the space is trimmed.
                    note = data.getStringExtra("NOTE_SELECTED") + " ";
                    showFlagDialog();
                }
                break;
        }
    }

    /**
     * The host must implement MainCallback because applyState sets the drawer mode through it; any
     * other host throws at once.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof MainCallback) {

            callback = (MainCallback) context;

        } else {

            throw new RuntimeException(context.toString() + " must implement MainCallback");

        }


    }

    /**
     * A share change reaches the stored game only while one is held. Turning off the last checked
     * counter checks the principal switch again, which calls this method once more before the
     * visibility lines run.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        //Called when the share option or a spleem switch changes. At least one spleem switch stays checked.
        if (buttonView.getId() == R.id.swShare && game != null) {
            game.setShared(shareSwitch.isChecked());
            TransactionStore.getCachedInstance().updateGame(game);

        }

        // Example: with the target switch off, unchecking the principal switch turns it back on,
        // so one counter always stays.
        if (!principalSwitch.isChecked() && !targetSwitch.isChecked()) {
            principalSwitch.setChecked(true);
        }

        principalSpleem.setVisibility(principalSwitch.isChecked() ? View.VISIBLE : View.GONE);
        targetSpleem.setVisibility(targetSwitch.isChecked() ? View.VISIBLE : View.GONE);

    }

    /**
     * Play cycles INITIAL to PLAY, PLAY to PAUSE and PAUSE to PLAY, starting, pausing or resuming
     * the timer to match; stop saves with a confirmation.
     */
    @Override
    public void onClick(View v) {

        // Logs the resource name of the tapped view.
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));

        switch (v.getId()) {

            case R.id.className:
                showClassPicker();
                break;
            case R.id.commentsLog:
                openNotes();
                break;
            case R.id.flag:
                showFlagDialog();
                break;
            case R.id.countDown:
                showCountdownDialog();
                break;
            case R.id.play:
                if (state == TimerState.INITIAL) {
                    applyState(TimerState.PLAY);
                    timer.start();
                } else if (state == TimerState.PLAY) {
                    applyState(TimerState.PAUSE);
                    timer.pause();
                } else if (state == TimerState.PAUSE) {
                    applyState(TimerState.PLAY);
                    timer.resume();
                } else if (state == TimerState.STOP) {
                    Toast.makeText(getActivity(), R.string.spleemCounter_PlayOnGameEnded, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.reset:
                confirmReset();
                break;
            case R.id.stop:
                // STOP is set before the timer is paused and the game is built, so controls lock
                // before the save dialog appears.
                applyState(TimerState.STOP);
                timer.pause();
                saveGame(countdownMs, timer.getMillisRemaining(), true);
                break;
            case R.id.delete:
                confirmDelete();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Adds the help item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_help, menu);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_spleemcounter, container, false);

    }

    @Override
    public void onDetach() {

        super.onDetach();
        // applyState calls the callback, so it must not run after this.
        callback = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.tvGameCondition) {
            // The position maps to the enum by index, which relies on getAllStrings listing
            // conditions in values() order.
            gameCondition = GameModel.GameConditionEnum.values()[position];
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_help:
                showHelp();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Logs a screen view on each resume, not only the first.
        Analytics.getInstance().logScreenView(getActivity(), "Spleem Counter");
    }

    @Override
    public void onStart() {

        super.onStart();
        // Kept in the base class's subscriptions; each UPDATE_NOTE event string goes to setNote.
        subscriptions.add(EventBus.getInstance().subscribeStringEvent("UPDATE_NOTE", this::setNote));
    }
}
