/*
 * Runs a timed team game for one class, whose teams each get a GameButton on a tally layout sized
 * to the team count. The class comes from a game saved in prefs, else from the last picked class,
 * else from the first class. A countdown drives the INITIAL, PLAY, PAUSE and STOP states. Each
 * state change, point change, socket connection and dialog result pushes the class, state, last
 * tick, countdown length and team points through SocketClient. Stopping builds a GameModel, saves
 * it directly or after a Yes prompt, and then checks the class goals for newly reached milestones.
 * onAttach must supply the callback and onCreate must pick the class before onActivityCreated
 * builds the buttons and sets the first state.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.Analytics;
import app.EventBus;
import app.SocketClient;
import app.TransactionStore;
import app.dialogs.NotesFragment;
import app.dialogs.TeamsDialogFragment;
import app.dialogs.TimerPickerFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerio.android.gbg.CustomClasses.GameButton;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.GoalModel;
import com.synerio.android.gbg.Models.TeamModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import common.NavigationGuard;
import common.Prefs;
import common.TimeFormatter;
import common.BaseFragment;
import common.CountdownTimer;

/**
 * NavigationGuard lets the host refuse to leave the screen while a game is running.
 * OnPointsChangedListener makes every team point change push the full game state.
 */
public class GameFragment extends BaseFragment implements View.OnClickListener, NavigationGuard, GameButton.OnPointsChangedListener {

    private static final String TAG = GameFragment.class.getSimpleName();
    /**
     * These request codes tell apart the three dialog results in onActivityResult, so they must
     * stay distinct.
     */
    private static final int REQUEST_SELECT_NOTES = 77;
    private static final int REQUEST_ADHOC_TEAMS = 87;
    private static final int REQUEST_SELECT_COUNTDOWN = 99;

    private MainCallback callback;

    /**
     * True after the teams dialog swaps in teams for this game. While it is set, classModel is a
     * new ClassModel built from the class, and the class name gets an ad hoc suffix. Reset and
     * class selection clear it and take the class from dataModel again.
     */
    private boolean adHoc = false;
    private List<GameButton> gameButtons;
    /**
     * Drives which controls setGameState enables. canNavigateAway and onDestroy act only on PLAY.
     */
    private GameState gameState = GameState.INITIAL;

    /**
     * Holds the state read from a saved game. onActivityCreated reads it only to decide whether to
     * replay the play click.
     */
    private GameState savedGameState = GameState.INITIAL;
    private TextView countDownView;
    /**
     * onTick updates this without pushing it, so the socket sees the latest tick only at the next
     * push.
     */
    private long lastTickMs;
    /**
     * The starting length of the current countdown, 900000 ms here, which is 15 minutes.
     * startCountDown overwrites it, so after a restore it holds the remaining time from the save.
     * For example, if a game is saved with 600000 ms left and stopped at 300000, recordGame counts
     * 300 seconds played.
     */
    private long countDownMs = 900000;
    /**
     * An empty note makes showNoteDialog open the notes picker, and a non-empty one opens the edit
     * dialog.
     */
    private String note = "";
    /**
     * Set by recordGame and cleared by INITIAL or delete. confirmDelete needs it, and saveNote
     * writes note edits back to the stored game through it.
     */
    private GameModel currentGame = null;
    private CountdownTimer countDownTimer;
    /**
     * A non-null classGuid here means a game saved in PLAY is being resumed.
     */
    private SavedGameState savedState;


    public GameFragment() {
        // Required empty public constructor
    }

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private View flagTextView;
    private View resetTextView;
    private View stopTextView;
    private View deleteTextView;

    private TextView classNameView;
    private ClassModel classModel;

    private ImageButton playButton;
    private TextView playLabel;
    private ImageButton resetButton;
    private ImageButton stopButton;
    private ImageButton deleteButton;
    private ImageButton flagButton;
    private View adHocView;
    private ImageButton commentsButton;


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView(getActivity(), "Game");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A note sent on the bus replaces the current note. A new socket connection gets a full
        // state push, so a fresh connection starts with the current game.
        subscriptions.add(EventBus.getInstance().subscribeStringEvent("UPDATE_NOTE", (s -> {
            setNote(s);
        })));
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_CONNECTED", (() -> {
            pushGameState();
        })));
    }

    private void setNote(String s) {
        note = s;
    }

    /**
     * Keeps the GUID of the last class picked, used when there is no saved game to resume.
     */
    private static final String PREF_KEY_LAST_PLAYING_CLASS_GUID = "CLASS_LAST_PLAYING_GAME";

    @Override
    public void onPointsChanged() {
        pushGameState();
    }

    /**
     * Points are listed in gameButtons order, which is team index order. gameButtons must already
     * be built by refreshTeamButtons.
     */
    private void pushGameState() {
        ArrayList<Integer> pointCount = new ArrayList<>();
        for (GameButton b : gameButtons) {
            pointCount.add(b.getPoints());
        }

        SocketClient.getInstance().sendGameState(classModel, gameState, lastTickMs, countDownMs, pointCount);
    }

    @Override
    public boolean canNavigateAway() {
        // Leaving is refused only while playing. A paused game does not block navigation.
        return gameState != GameState.PLAY;
    }

    /**
     * Play moves INITIAL to PLAY and toggles PLAY and PAUSE. Stop or the finish dialog leads to
     * STOP, and reset or delete returns to INITIAL.
     */
    public enum GameState {
        INITIAL,
        PLAY,
        PAUSE,
        STOP
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        savedState = new SavedGameState();
        // Fills savedState from the CurrentGame pref, and leaves classGuid null when nothing is
        // stored.
        savedState.loadSavedGame();

        String guid = savedState.classGuid;
        // The saved game is removed from prefs at once so it is resumed only once. Its values stay
        // in savedState for onActivityCreated.
        if (guid != null) {
            savedState.clearSavedGame();
        } else {
            guid = Prefs.getString(getActivity(), PREF_KEY_LAST_PLAYING_CLASS_GUID, "");
        }
        // If the GUID gives no class and at least one class exists, the first class is used and
        // remembered. With no classes, classModel stays null and refreshTeamButtons hides the game
        // controls.
        classModel = PaxisApplication.dataModel.getClass(guid);

        if (classModel==null && PaxisApplication.dataModel.getClasses().size()>0){
            guid = PaxisApplication.dataModel.getClass(0).getGUID();
            classModel = PaxisApplication.dataModel.getClass(guid);
            Prefs.putString(getActivity(), PREF_KEY_LAST_PLAYING_CLASS_GUID, classModel.getGUID());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View view = getView();
        flagTextView =  view.findViewById(R.id.flagText);
        resetTextView =  view.findViewById(R.id.resetText);
        stopTextView = view.findViewById(R.id.stopText);
        deleteTextView = view.findViewById(R.id.deleteText);

        // The class name, countdown and ad hoc label are clickable text views that onClick
        // dispatches by id.
        classNameView = view.findViewById(R.id.className);
        classNameView.setOnClickListener(this);
        countDownView = view.findViewById(R.id.countDown);
        countDownView.setOnClickListener(this);
        adHocView = view.findViewById(R.id.tvAdHocGame);
        adHocView.setOnClickListener(this);

        playButton = view.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        playLabel = view.findViewById(R.id.tvPlay);
        resetButton = view.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        stopButton = view.findViewById(R.id.stop);
        stopButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        flagButton = view.findViewById(R.id.flag);
        flagButton.setOnClickListener(this);
        commentsButton = view.findViewById(R.id.commentsLog);
        commentsButton.setOnClickListener(this);

        // This must run before any setGameState or performClick, because those iterate
        // gameButtons.
        refreshTeamButtons();
        // Resume path. The timer is rebuilt from the saved remaining time, then started and paused
        // right away. Since gameState is still INITIAL here, performClick takes the INITIAL branch
        // of onClick. That sets PLAY, which keeps the restored note, and calls start on the timer.
        if (savedState.classGuid != null) {
            note = savedState.note;
            long remainingMs = savedState.remainingMs;
            savedGameState = savedState.state;

            startCountDown(remainingMs);
            countDownTimer.start();
            countDownTimer.pause();
            if (savedGameState == GameState.PLAY) {
                playButton.performClick();
            }
        }
        else {
            // Fresh path. setGameState(INITIAL) zeroes the points, clears the note and
            // currentGame, and pushes the state.
            startCountDown(countDownMs);
            setGameState(GameState.INITIAL);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help item is handled in onOptionsItemSelected, which shows the help overlay.
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + (getResources().getResourceEntryName( v.getId() )));
        switch (v.getId()) {
            case R.id.className:
                showClassPicker();
                break;

            case R.id.countDown:
                onCountDownClicked();
                break;

            // Each state change goes with the matching timer call: start from INITIAL, pause from
            // PLAY and resume from PAUSE. In STOP only a toast is shown.
            case R.id.play:
                if (gameState == GameState.INITIAL) {
                    setGameState(GameState.PLAY);
                    countDownTimer.start();
                }
                else if (gameState == GameState.PLAY) {
                    setGameState(GameState.PAUSE);
                    countDownTimer.pause();
                }
                else if (gameState == GameState.PAUSE) {
                    setGameState(GameState.PLAY);
                    countDownTimer.resume();
                }
                else if (gameState == GameState.STOP) {
                    Toast.makeText(getActivity(), R.string.game_PlayOnGameEnded, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.reset:
                confirmReset();
                break;

            case R.id.stop:
                // The state is set first so the controls switch to STOP before the save prompt.
                // The timer is paused, not cancelled, so choosing No can resume it.
                setGameState(GameState.STOP);
                countDownTimer.pause();

                recordGame(countDownMs, countDownTimer.getMillisRemaining(), true);
                break;

            case R.id.delete:
                confirmDelete();
                break;

            case R.id.flag:
                showNoteDialog();
                break;

            case R.id.commentsLog:
                showNotes();
                break;

            case R.id.tvAdHocGame:
                showAdHocDialog();
                break;

        }
    }

    /**
     * Results from this picker and from showNoteDialog arrive under the same request code. Either
     * one can end in showNoteDialog editing the chosen note.
     */
    private void showNotes() {
        NotesFragment dialog = NotesFragment.newInstance(classModel.getGUID(), GameModel.GameTypeEnum.Game, note, false);
        dialog.setTargetFragment(this, REQUEST_SELECT_NOTES);
        dialog.show(getFragmentManager(), "notesFragment");
    }

    /**
     * The dialog returns the chosen teams as a JSON list, which onActivityResult parses.
     */
    private void showAdHocDialog() {
        TeamsDialogFragment dialog = TeamsDialogFragment.newInstance();
        dialog.setTargetFragment(this, REQUEST_ADHOC_TEAMS);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * A non-empty note is trimmed into the field itself, then edited, and OK hands the text to
     * saveNote. With an empty note the picker opens instead. For example, picking "Late start"
     * stores "Late start " and reopens this method, which trims it to "Late start" for editing.
     * Cancel still keeps the picked note.
     */
    private void showNoteDialog() {
        if (note.length() > 0) {
            note = note.trim();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_addflag, null);
            final EditText noteInput = dialogView.findViewById(R.id.gameAddFlag);
            noteInput.setText(note);

            final AlertDialog.Builder addFlagDialog = new AlertDialog.Builder(getActivity());
            addFlagDialog.setTitle(R.string.gameAddFlag_Title)
                .setView(dialogView)
                .setPositiveButton(R.string.dialog_OK,  (dialog, id) -> saveNote(noteInput, dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, null);
            addFlagDialog.create().show();
        }
        else {
            NotesFragment dialog = NotesFragment.newInstance(classModel.getGUID(), GameModel.GameTypeEnum.Game, note, true);
            dialog.setTargetFragment(this, REQUEST_SELECT_NOTES);
            dialog.show(getFragmentManager(), "notesFragment");
        }
    }

    /**
     * The length can be picked only in INITIAL. In PLAY or PAUSE a click does nothing.
     */
    private void onCountDownClicked() {
        if (gameState == GameState.STOP) {
            Toast.makeText(getActivity(), R.string.game_PlayOnGameEnded, Toast.LENGTH_LONG).show();
        }
        else if (gameState == GameState.INITIAL) {
            TimerPickerFragment dialog = TimerPickerFragment.newInstance(countDownMs);
            dialog.setTargetFragment(this, REQUEST_SELECT_COUNTDOWN);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Deleting needs a recorded game. Only STOP enables the delete button.
     */
    private void confirmDelete() {
        if (currentGame != null) {
            final AlertDialog.Builder deleteCurrentDialog = new AlertDialog.Builder(getActivity());
            deleteCurrentDialog.setMessage(R.string.gameConfirmDelete_Message)
                .setPositiveButton(R.string.dialog_OK,  (dialog, id) -> deleteCurrentGame(dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, null);
            deleteCurrentDialog.create().show();
        }
        else {
            Toast.makeText(getActivity(), R.string.gameNoGameToDelete, Toast.LENGTH_LONG).show();
        }
    }

    private void confirmReset() {
        final AlertDialog.Builder resetDialog = new AlertDialog.Builder(getActivity());
        resetDialog.setMessage(R.string.gameConfirmReset_Message)
            .setPositiveButton(R.string.dialog_OK, (dialog, id) -> resetCurrentClass(dialog, id))
            .setNegativeButton(R.string.dialog_Cancel, null);
        resetDialog.create().show();
    }

    /**
     * The picked index goes to getClass(int). This relies on getClassesNames listing classes in
     * the same order as that index. setGameState enables the class name only in INITIAL.
     */
    private void showClassPicker() {
        List<String> names = PaxisApplication.dataModel.getClassesNames();
        CharSequence[] listNames = names.toArray(new CharSequence[0]);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gameSelectClass)
                .setItems(listNames,  (dialog, which) -> selectClassAt(dialog, which))
                .create().show();
    }

    /**
     * The countdown restarts at the current countDownMs. Reloading the class by GUID drops any ad
     * hoc teams. The tally is rebuilt after the INITIAL push, so that push still carries the old
     * buttons.
     */
    private void resetCurrentClass(DialogInterface dialog, int which) {
        countDownTimer.cancel();
        startCountDown(countDownMs);
        classModel = PaxisApplication.dataModel.getClass(classModel.getGUID());
        adHoc = false;
        setGameState(GameState.INITIAL);
        refreshTeamButtons();
    }

    private void setGameButtonsEnabled(boolean enable) {
        for (GameButton gb : gameButtons) {
            gb.setEnabled(enable);
        }
    }

    /**
     * Every control is disabled first, so each case lists the full set it enables. Only PLAY
     * enables the team buttons, and only PLAY and PAUSE set the Game drawer mode. This
     * dereferences callback, so it needs the fragment attached.
     */
    private void setGameState(GameState state) {
        Log.d(TAG, "setState " + state.toString());
        classNameView.setEnabled(false);
        playButton.setEnabled(false);
        resetButton.setEnabled(false);
        stopButton.setEnabled(false);
        deleteButton.setEnabled(false);
        flagButton.setEnabled(false);
        setGameButtonsEnabled(false);

        callback.setDrawerMode(MainActivity.DrawerMode.None);

        gameState = state;
        switch (state) {
            case INITIAL:
                classNameView.setEnabled(true);
                flagButton.setEnabled(true);

                playButton.setEnabled(true);
                // INITIAL zeroes the points and forgets the note and the recorded game, starting a
                // blank game.
                for (GameButton b : gameButtons) {
                    b.setPoints(0);
                }
                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                note = "";
                currentGame = null;
                break;

            case PLAY:
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                stopButton.setEnabled(true);
                flagButton.setEnabled(true);
                setGameButtonsEnabled(true);

                playButton.setBackgroundResource(R.drawable.pause_btn);
                playLabel.setText(R.string.label_pause);
                callback.setDrawerMode(MainActivity.DrawerMode.Game);
                break;

            case PAUSE:
                playButton.setEnabled(true);
                stopButton.setEnabled(true);
                flagButton.setEnabled(true);

                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                callback.setDrawerMode(MainActivity.DrawerMode.Game);
                break;

            case STOP:
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                deleteButton.setEnabled(true);
                flagButton.setEnabled(true);

                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                break;
        }

        pushGameState();
    }

    /**
     * The old timer is cancelled and a new one is built with a 250 ms tick, but it is not started.
     * Callers start it themselves. countDownMs and lastTickMs both take the new value.
     */
    private void startCountDown(long remainingMs) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownMs = remainingMs;
        lastTickMs = remainingMs;
        showCountDownTime(remainingMs);

        countDownTimer = new CountdownTimer(countDownMs, 250) {

            @Override
            public void onTick(long millisUntilFinished) {
                showCountDownTime(millisUntilFinished);
                lastTickMs = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                //Prevent onFinish being called after UI is closed
                if (GameFragment.this.isAdded()) {
                    showCountDownTime(0);
                    // Only the icon changes here. gameState stays PLAY until the end dialog is
                    // confirmed, so the push below still sends PLAY, with lastTickMs at the last
                    // tick's value.
                    playButton.setBackgroundResource(R.drawable.start_btn);

                    // The sound plays only when no socket is connected. The player is released
                    // when it completes.
                    if (!SocketClient.getInstance().isConnected()) {
                        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.harmonica_final);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }

                    // The game is stopped and recorded only when the user confirms the end dialog,
                    // which back or an outside tap cannot dismiss. It is recorded with zero
                    // remaining and without a save prompt.
                    final AlertDialog.Builder endedDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.game_Ended)
                            .setPositiveButton(R.string.dialog_OK,  (dialog, id) -> onStopConfirmed(dialog, id))
                            .setCancelable(false);
                    endedDialog.create().show();
                    pushGameState();
                }
            }

            // Remaining time is recorded as zero, so the full length counts as played. For
            // example, a countDownMs of 900000 gives 900 seconds.
            private void onStopConfirmed(DialogInterface dialog, int id) {
                setGameState(GameState.STOP);
                recordGame(countDownMs, 0L, false);
            }

        };
    }

    /**
     * All countdown text goes through TimeFormatter, both on ticks and when a timer is rebuilt.
     */
    private void showCountDownTime(long millisUntilFinished) {
        countDownView.setText(TimeFormatter.formatDuration(millisUntilFinished));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_NOTES:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked note gets a trailing space. Reopening showNoteDialog then takes
                    // its edit branch, because the note is no longer empty.
                    note = data.getStringExtra("NOTE_SELECTED") + " ";
                    showNoteDialog();
                }
                break;

            case REQUEST_ADHOC_TEAMS:
                if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    Type teamListType = new TypeToken<List<TeamModel>>() {
                    }.getType();
                    List<TeamModel> teams = gson.fromJson(data.getStringExtra("TEAMS_MODEL_ARRAY"), teamListType);

                    // Teams are set on a new ClassModel built from the current one. Rebuilding the
                    // tally drops the existing buttons and their points from gameButtons.
                    classModel = new ClassModel(classModel);
                    classModel.setTeams(teams);
                    adHoc = true;
                    refreshTeamButtons();
                }

                pushGameState();
                break;

            case REQUEST_SELECT_COUNTDOWN:
                if (resultCode == Activity.RESULT_OK) {
                    // If the extra is missing, this falls back to 15 minutes. Because the picker
                    // opens only in INITIAL, replacing the timer never cuts into a running game.
                    long pickedMs = data.getLongExtra("COUNTDOWN_MS", 15 * 60 * 1000);
                    Log.d(TAG, String.format("selected ms %d", pickedMs));
                    startCountDown(pickedMs);
                }

                pushGameState();
                break;
        }
    }

    /**
     * Negative remaining time is clamped to zero. Seconds played are truncated: with total 900000
     * and remaining 412345, (900000 - 412345) / 1000 gives 487.
     */
    private void recordGame(long total, long remaining, boolean askToSave) {
        remaining = Math.max(remaining, 0);

        currentGame = new GameModel();
        currentGame.setClassGUID(classModel.getGUID());
        currentGame.setObserver(PaxisApplication.partnerModel.getPartner().getName());
        currentGame.setObserverID(PaxisApplication.partnerModel.getPartner().geteMail());
        currentGame.setSecondsPlayed((int) ((total - remaining) / 1000));
        currentGame.setNumParticipant(gameButtons.size());

        // This counts the teams whose points are not 4, the max set in refreshTeamButtons. With
        // points [4, 2, 0], it gives 2, and the spleem count below sums to 6.
        int winning = 0;
        for (GameButton b : gameButtons) {
            winning += (b.getPoints()== 4) ? 0 : 1;
        }
        currentGame.setNumWinning(winning);

        int spleem = 0;
        for (GameButton b : gameButtons) {
            spleem += b.getPoints();
        }
        currentGame.setSpleemCount(spleem);

        currentGame.setNote(note);
        // With a prompt, Yes saves, No resumes play, and cancel also resumes play. currentGame
        // stays set in every case. Without a prompt, the game is saved at once.
        if (askToSave) {

            final AlertDialog.Builder saveConfirmation =
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.gameSave)
                            .setPositiveButton(R.string.dialog_Yes, (dialog, id) -> saveGameCompleted(dialog, id))
                            .setNegativeButton(R.string.dialog_No, (dialog, id) -> onPauseCancelled(dialog, id))
                            .setOnCancelListener(dialog -> onSaveDismissed(dialog));

            saveConfirmation.create().show();
        }
        else {
            PaxisApplication.gamesModel.addGame(currentGame);
            TransactionStore.getCachedInstance().addGame(currentGame);
            Analytics.getInstance().logSimpleEvent("Game", "Play");
            // Milestones are checked against the class from dataModel by GUID, not against an ad
            // hoc copy. The goal notified flags are therefore set on the stored class.
            notifyGoalMilestones(getActivity(), PaxisApplication.dataModel.getClass(classModel.getGUID()));
            Toast.makeText(getActivity(), R.string.gameSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This matches the direct save branch of recordGame. Any change to how games are saved must be
     * made in both places.
     */
    private void saveGameCompleted(DialogInterface dialog, int id) {
        PaxisApplication.gamesModel.addGame(currentGame);
        TransactionStore.getCachedInstance().addGame(currentGame);
        Analytics.getInstance().logSimpleEvent("Game", "Play");
        notifyGoalMilestones(getActivity(), PaxisApplication.dataModel.getClass(classModel.getGUID()));
        Toast.makeText(getActivity(), R.string.gameSaved, Toast.LENGTH_LONG).show();
    }

    /**
     * Setting PAUSE and then clicking play runs onClick's PAUSE branch, which sets PLAY and
     * resumes the timer paused by stop.
     */
    private void onPauseCancelled(DialogInterface dialog, int id) {
        setGameState(GameState.PAUSE);
        playButton.performClick();
    }

    /**
     * This runs when the save dialog is cancelled with back or an outside tap, not after Yes or No.
     * It leaves the game playing through the same PAUSE then click sequence.
     */
    private void onSaveDismissed(DialogInterface dialogInterface) {
        setGameState(GameState.PAUSE);
        playButton.performClick();
    }

    /**
     * Static, so any screen with a Context can call it. classModel must not be null.
     */
    public static void notifyGoalMilestones(Context context, ClassModel classModel) {
        class GoalProgress {
            public String goalGuid;
            public int minutes;
            public int target;
        }
        List<GoalProgress> goalProgress = new ArrayList<>();

        if (classModel.getGoals() != null) {
            for (GoalModel g : classModel.getGoals()) {
                int totalSeconds = 0;
                for (GameModel gm : PaxisApplication.gamesModel.getGames()) {
                    // Only Game type games of this class count, and their play date must fall
                    // strictly between the goal's start and end dates. A game on either boundary
                    // date is left out.
                    if (gm.getClassGUID().equals(classModel.getGUID()) &&
                            gm.getDatePlayed().after(g.getDateFrom()) &&
                            gm.getDatePlayed().before(g.getDateTo()) &&
                            gm.getGameType() == GameModel.GameTypeEnum.Game) {
                        totalSeconds += gm.getPAXseconds();
                    }
                }

                GoalProgress progress = new GoalProgress();
                progress.goalGuid = g.getGUID();
                // Math.round on the float rounds half up. For example, 1530 seconds gives 25.5 and
                // then 26 minutes.
                progress.minutes = Math.round(totalSeconds / 60f);
                progress.target = g.getGoal();
                goalProgress.add(progress);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (GoalProgress gp : goalProgress) {

            // A goal is reported once. Its notified flag is set here and stored through
            // updateClass below, so later calls skip it.
            if (gp.minutes >= gp.target &&
                    classModel.getGoal(gp.goalGuid).getGoalNotified() == false) {

                sb.append((sb.length() > 0) ? "\n" : "");
                sb.append(String.format(context.getString(R.string.goal_milestone_Particular), classModel.getGoal(gp.goalGuid).getName()));

                classModel.getGoal(gp.goalGuid).setGoalNotified(true);
            }
        }

        // The dialog, sound and store update happen only when at least one goal was newly reached.
        if (sb.length() > 0) {
            new AlertDialog.Builder(context)
                    .setTitle(String.format(context.getString(R.string.goal_milestone_Title), classModel.getName()))
                    .setMessage(sb.toString())
                    .setPositiveButton(R.string.dialog_OK, null)
                    .create().show();
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();

            TransactionStore.getCachedInstance().updateClass(classModel);
        }
    }

    private void refreshTeamButtons() {
        // -1 stands for no class. It falls below 2, so every game control is hidden.
        int teamCount = -1;
        if (classModel != null) {
            teamCount = classModel.getTeams().size();
            classNameView.setText(classModel.getName());
            if (adHoc) {
                classNameView.setText(classNameView.getText() + " " + getResources().getString(R.string.game_adHoc));

            }
        }
        LinearLayout viewStub = getView().findViewById(R.id.viewStubGameTally);
        viewStub.removeAllViews();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        int layoutId;

        // 2 to 9 teams get a matching layout, and any other count gets the default layout.
        switch (teamCount) {
            case 2:
                layoutId = R.layout.game_tally2;
                break;
            case 3:
                layoutId = R.layout.game_tally3;
                break;
            case 4:
                layoutId = R.layout.game_tally4;
                break;
            case 5:
                layoutId = R.layout.game_tally5;
                break;
            case 6:
                layoutId = R.layout.game_tally6;
                break;
            case 7:
                layoutId = R.layout.game_tally7;
                break;
            case 8:
                layoutId = R.layout.game_tally8;
                break;
            case 9:
                layoutId = R.layout.game_tally9;
                break;
            default:
                layoutId = R.layout.game_tally_default;
                break;
        }
        // Inflate the tally layout matching the team count

        View view = inflater.inflate(layoutId, viewStub);
        gameButtons = new ArrayList<>();

        // With fewer than 2 teams the countdown and game controls are hidden and gameButtons stays
        // empty. pushGameState then sends an empty point list.
        boolean isTooFew = (teamCount < 2);
        countDownView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        playButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        playLabel.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        stopButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        resetButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        flagButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        stopButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        flagTextView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        resetTextView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        stopTextView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        deleteTextView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);

        adHocView.setVisibility(isTooFew ? View.GONE : View.VISIBLE);
        // The comments log needs a class, not teams.
        commentsButton.setVisibility(classModel == null ? View.GONE : View.VISIBLE);
        if (isTooFew) {
            return;
        }

        // Team i maps to gamebutton(i+1), and index i in gameButtons matches team i. From a tenth
        // team on, a GameButton is made that belongs to no layout, and an error is logged.
        for (int i = 0; i < teamCount; i++) {
            GameButton gb;
            switch(i) {
                case 0:
                    gb = view.findViewById(R.id.gamebutton1);
                    break;
                case 1:
                    gb = view.findViewById(R.id.gamebutton2);
                    break;
                case 2:
                    gb = view.findViewById(R.id.gamebutton3);
                    break;
                case 3:
                    gb = view.findViewById(R.id.gamebutton4);
                    break;
                case 4:
                    gb = view.findViewById(R.id.gamebutton5);
                    break;
                case 5:
                    gb = view.findViewById(R.id.gamebutton6);
                    break;
                case 6:
                    gb = view.findViewById(R.id.gamebutton7);
                    break;
                case 7:
                    gb = view.findViewById(R.id.gamebutton8);
                    break;
                case 8:
                    gb = view.findViewById(R.id.gamebutton9);
                    break;
                default:
                    gb = new GameButton(getActivity());
                    Log.e(TAG, String.format("Too many Teams - %d/%d", i, teamCount));
            }

            gb.setColor(classModel.getTeam(i).getTeamColor(getActivity()));
            gb.setTeamName(classModel.getTeam(i).getName());
            gb.setMaxPoints(4);
            gb.setGameButtonCallback(this);
            gameButtons.add(i,gb);
        }
    }

    /**
     * The analytics event depends on whether the old and new notes are empty. Nothing is logged
     * when both are empty. A recorded game also gets the new note in the store.
     */
    private void saveNote(EditText noteInput, DialogInterface dialog, int id) {
        String newNote = noteInput.getText().toString();

        //Log the nature of the note change
        if (note.equals("") && !newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Add");
        }
        else if (!note.equals("") && newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Delete");
        }
        else if (!note.equals("") && !newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Edit");
        }

        note = newNote;
        if (currentGame!=null) {
            currentGame.setNote(newNote);
            TransactionStore.getCachedInstance().updateGame(currentGame);
        }
    }

    /**
     * All nine help views are shown together. A tap on the layer hides them all, and each call
     * sets that listener again.
     */
    private void showHelpOverlay() {
        Analytics.getInstance().logSimpleEvent("Help", "Game");

        View view = getView();
        final View helpLayer = view.findViewById(R.id.helpLayer);
        final View helpClass = view.findViewById(R.id.help_class);
        final View helpClassText = view.findViewById(R.id.help_class_text);
        final View helpTime = view.findViewById(R.id.help_time);
        final View helpTimeText = view.findViewById(R.id.help_time_text);
        final View helpPlay = view.findViewById(R.id.help_play);
        final View helpPlayText = view.findViewById(R.id.help_play_text);
        final View helpSpleem = view.findViewById(R.id.help_spleem);
        final View helpSpleemText = view.findViewById(R.id.help_spleem_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpClass.setVisibility(View.VISIBLE);
        helpClassText.setVisibility(View.VISIBLE);
        helpTime.setVisibility(View.VISIBLE);
        helpTimeText.setVisibility(View.VISIBLE);
        helpPlay.setVisibility(View.VISIBLE);
        helpPlayText.setVisibility(View.VISIBLE);
        helpSpleem.setVisibility(View.VISIBLE);
        helpSpleemText.setVisibility(View.VISIBLE);

        helpLayer.setOnClickListener((clickedView) -> {
            helpLayer.setVisibility(View.GONE);
            helpClass.setVisibility(View.GONE);
            helpClassText.setVisibility(View.GONE);
            helpTime.setVisibility(View.GONE);
            helpTimeText.setVisibility(View.GONE);
            helpPlay.setVisibility(View.GONE);
            helpPlayText.setVisibility(View.GONE);
            helpSpleem.setVisibility(View.GONE);
            helpSpleemText.setVisibility(View.GONE);
        });
    }

    /**
     * The game is removed from both the in-memory model and the store before it is cleared. The
     * countdown restarts at the current countDownMs.
     */
    private void deleteCurrentGame(DialogInterface dialog, int id) {
        Toast.makeText(getActivity(), R.string.gameDeleted, Toast.LENGTH_LONG).show();
        PaxisApplication.gamesModel.removeGame(currentGame);
        TransactionStore.getCachedInstance().deleteGame(currentGame);
        currentGame = null;

        setGameState(GameState.INITIAL);
        countDownTimer.cancel();
        startCountDown(countDownMs);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainCallback) {
            callback = (MainCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MainCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // setGameState dereferences callback, so no state change may run after detach.
        callback = null;
    }

    /**
     * State survives destruction only while playing. A paused or stopped game is not saved. The
     * countdown is cancelled after its remaining time is read.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameState == GameState.PLAY) {
            // The remaining time read here becomes the next countdown length. For example, 480000
            // ms left gives a resumed countDownMs of 480000.
            SavedGameState save = new SavedGameState(classModel.getGUID(), note, gameState, countDownTimer.getMillisRemaining());
            save.saveGame();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            showHelpOverlay();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Inner, not static, because it reads and writes prefs through getActivity(). Gson writes its
     * four fields as JSON under the CurrentGame key.
     */
    private class SavedGameState {

        public String classGuid;
        public String note;
        public GameState state;
        public Long remainingMs;

        public SavedGameState() {
        }

        public SavedGameState(String classGuid, String note, GameState state, Long remainingMs) {
            this.classGuid = classGuid;
            this.note = note;
            this.state = state;
            this.remainingMs = remainingMs;
        }

        /**
         * If parsing gives null, the fields keep their null defaults. classGuid null then tells
         * onCreate that there is no game to resume.
         */
        public void loadSavedGame() {
            String json = Prefs.getString(getActivity(), "CurrentGame", "");
            Gson g = new Gson();
            SavedGameState savedGameState = g.fromJson(json, this.getClass());
            if (savedGameState != null) {
                classGuid = savedGameState.classGuid;
                note = savedGameState.note;
                state = savedGameState.state;
                remainingMs = savedGameState.remainingMs;
            }
        }

        /**
         * Overwrites the key with an empty string, which loadSavedGame reads back as no saved
         * game.
         */
        public void clearSavedGame() {
            Prefs.putString(getActivity(), "CurrentGame", "");
        }

        public void saveGame() {
            Gson g = new Gson();
            String json = g.toJson(this);
            Prefs.putString(getActivity(), "CurrentGame", json);
        }
    }

    /**
     * The picked class replaces any ad hoc teams. The tally is rebuilt before the push, so the
     * socket gets the new team list.
     */
    private void selectClassAt(DialogInterface dialog, int which) {
        classModel = PaxisApplication.dataModel.getClass(which);
        Prefs.putString(getActivity(), PREF_KEY_LAST_PLAYING_CLASS_GUID, classModel.getGUID());

        adHoc = false;
        refreshTeamButtons();
        pushGameState();
    }


}
