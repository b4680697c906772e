/*
 * Drives a stopwatch or countdown timer screen for the selected class, lets the observer attach a
 * note to the run, and reports changes over the socket client. All control states go through
 * setState, which first disables every control and then re-enables those allowed in INITIAL, PLAY,
 * PAUSE or STOP; INITIAL also rebuilds the CountdownTimer through startCountdown. Stopwatch mode
 * runs a two-hour countdown that updateTime shows as elapsed time. Notes come back from
 * NotesFragment (request 77) and lengths from TimerPickerFragment (request 99) through
 * onActivityResult, and saveNote keeps a GameModel in the games model and transaction store in
 * step with the note.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.Analytics;
import app.EventBus;
import app.SocketClient;
import app.TransactionStore;

import com.synerio.android.gbg.Activities.PlayVideoActivity;
import com.synerio.android.gbg.Activities.RecipeCardActivity;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import common.NavigationGuard;
import common.Prefs;
import common.TimeFormatter;

import common.BaseFragment;
import common.CountdownTimer;
import common.GrannyAnimator;

import app.dialogs.NotesFragment;
import app.dialogs.TimerPickerFragment;

public class TimerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, NavigationGuard {
    private static final String TAG = TimerFragment.class.getSimpleName();

    /**
     * INITIAL is ready to start, PLAY and PAUSE are a run in progress, and STOP is reached only
     * when a Timer-mode countdown finishes.
     */
    public enum State {
        INITIAL, PLAY, PAUSE, STOP
    }

    public enum Mode {
        StopWatch, Timer
    }

    private State state = State.INITIAL;
    private Mode mode;    // Stopwatch or timer mode
    private ClassModel classModel;
    private String note;
    /**
     * countdownMs is the timer length chosen in the picker (60 s until one is picked) and is
     * reused whenever the timer goes back to INITIAL. totalMs and remainingMs describe the
     * countdown currently running and are what publishState sends.
     */
    private long countdownMs = 60 * 1000, totalMs, remainingMs;     // In ms
    private boolean played;            // Determines whether to log the first play click

    // UI
    private MainCallback listener;
    /**
     * Rebuilt by each startCountdown, which cancels the previous instance before replacing it.
     */
    private CountdownTimer countdownTimer;

    private TextView classNameText;
    private RadioGroup modeGroup;
    private RadioButton stopwatchRadio, timerRadio;
    private TextView countdownText;
    private ImageButton playButton, resetButton;
    private TextView playLabel;
    private ImageButton flagButton, logButton;
    private ImageView progressMask, progressBackground, granny;
    private AppCompatTextView progressText;
    /**
     * Created by saveNote on the first non-empty note and dropped when the note is cleared or on
     * return to INITIAL, so a new note or run starts a new game record.
     */
    private GameModel gameModel = null;        // Persistent object in flag dialog

    /**
     * The note starts empty, so the first flag tap opens NotesFragment rather than the edit
     * dialog.
     */
    public TimerFragment() {
        note = "";
        played = false;
    }

    public static TimerFragment newInstance() {
        TimerFragment fragment = new TimerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Navigation is blocked only while running; a paused, stopped or fresh timer may be left.
     */
    @Override
    public boolean canNavigateAway() {
        return state != State.PLAY;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View v = getView();

        classNameText = v.findViewById(R.id.className);
        classNameText.setOnClickListener(this);
        // With no classes there is no name, and no notes to take or list.
        classNameText.setText(classModel != null ? classModel.getName() : "");

        modeGroup = v.findViewById(R.id.rgStopWatchTimer);
        modeGroup.setOnCheckedChangeListener(this);

        stopwatchRadio = v.findViewById(R.id.rbStopwatch);
        timerRadio = v.findViewById(R.id.rbTimer);

        countdownText = v.findViewById(R.id.countDown);
        countdownText.setOnClickListener(this);

        playButton = v.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        playLabel = v.findViewById(R.id.tvPlay);

        flagButton = v.findViewById(R.id.flag);
        flagButton.setOnClickListener(this);

        logButton = v.findViewById(R.id.commentsLog);
        logButton.setOnClickListener(this);
        // Flag and log are hidden when there is no class, because openNotes, showNoteDialog and
        // saveNote all read the class GUID from classModel.
        flagButton.setVisibility(classModel == null ? View.GONE : View.VISIBLE);
        logButton.setVisibility(classModel == null ? View.GONE : View.VISIBLE);

        resetButton = v.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

        progressMask = v.findViewById(R.id.progressMask);
        progressBackground = v.findViewById(R.id.progressCountdownBackground);
        progressText = v.findViewById(R.id.progressText);
        granny = v.findViewById(R.id.granny);

        v.findViewById(R.id.btnVideo).setOnClickListener(this);
        v.findViewById(R.id.btnRecipe).setOnClickListener(this);

        // Set the initial mode. After a recreation the restored radio then switches to Timer when
        // that was the mode.
        setMode(Mode.StopWatch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 77 is the request code given to NotesFragment and 99 the one given to
        // TimerPickerFragment, each with this fragment as target.
        switch (requestCode) {
            case 77:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The chosen note gets a trailing space and goes straight into the edit
                    // dialog, where showNoteDialog trims it before display.
                    note = data.getStringExtra("NOTE_SELECTED") + " ";
                    showNoteDialog();
                }
                break;
            case 99 :
                if (resultCode == Activity.RESULT_OK) {
                    // A pick restarts the countdown at the new length and keeps it as countdownMs,
                    // so a later return to INITIAL uses it too. Example: a 5-minute pick sets
                    // totalMs, remainingMs and countdownMs to 300000.
                    long pickedMs = data.getLongExtra("COUNTDOWN_MS", 60 * 1000);
                    Log.d(TAG, String.format("selected ms %d", pickedMs));
                    startCountdown(pickedMs);
                    countdownMs = pickedMs;
                }
                // State is published even when the picker was cancelled.
                publishState();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof MainCallback)) {
            throw new RuntimeException(context.toString() + " must implement MainCallback");
        }

        listener = (MainCallback) context;
    }

    // Radios
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Mode changes are honoured only in INITIAL; setState disables both radios in every other
        // state.
        if (state == State.INITIAL) {
            switch (id) {
                case R.id.rbStopwatch:
                    setMode(Mode.StopWatch);
                    break;
                case R.id.rbTimer:
                    setMode(Mode.Timer);
                    break;
                case R.id.flag:     // Image button
                    showNoteDialog();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));

        Intent intent;
        switch (v.getId()) {
            case R.id.reset:
                confirmReset();
                break;
            case R.id.className:
                showClassPicker();
                break;
            case R.id.countDown:
                showCountdownPicker();
                break;
            case R.id.play:
                // INITIAL moves to PLAY and starts the timer built by the last setState(INITIAL),
                // PLAY pauses and PAUSE resumes; STOP has no branch, and setState leaves the
                // button disabled there.
                if (state == State.INITIAL) {
                    setState(State.PLAY);
                    countdownTimer.start();
                } else if (state == State.PLAY) {
                    setState(State.PAUSE);
                    countdownTimer.pause();
                } else if (state == State.PAUSE) {
                    setState(State.PLAY);
                    countdownTimer.resume();
                }
                break;
            case R.id.flag:
                showNoteDialog();
                break;
            case R.id.commentsLog:
                openNotes();
                break;
            case R.id.btnVideo:
                intent = PlayVideoActivity.createIntent(getActivity(), getString(R.string.video_Timer));
                startActivity(intent);
                break;
            case R.id.btnRecipe:
                intent = RecipeCardActivity.createIntent(getActivity(), getString(R.string.recipeCard_Timer));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The last-used class GUID comes from preferences; if it no longer resolves and classes
        // exist, the first class is taken and its GUID stored instead. With no classes at all,
        // classModel stays null.
        String lastClassGuid = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");
        classModel = PaxisApplication.dataModel.getClass(lastClassGuid);
        if (classModel == null && PaxisApplication.dataModel.getClasses().size() > 0) {
            String newGuid = PaxisApplication.dataModel.getClass(0).getGUID();
            classModel = PaxisApplication.dataModel.getClass(newGuid);
            Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            showHelp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView(getActivity(), "Timer");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both subscriptions go into the subscriptions list inherited from the base class.
        // UPDATE_NOTE replaces the note text without touching gameModel, and SOCKET_CONNECTED
        // resends the current state over the socket.
        subscriptions.add(EventBus.getInstance().subscribeStringEvent("UPDATE_NOTE", this::setNote));
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_CONNECTED", this::publishState));
    }

    private void setNote(String note) {
        this.note = note;
    }

    private void showHelp() {
        // Logs a help event, then shows the overlay and its three pairs of hint views; tapping the
        // overlay hides all seven again.
        Analytics.getInstance().logSimpleEvent("Help", "Timer");

        View v = getView();

        View helpLayer = v.findViewById(R.id.helpLayer);
        View helpTime = v.findViewById(R.id.help_time);
        View helpTimeText = v.findViewById(R.id.help_time_text);
        View helpPlay = v.findViewById(R.id.help_play);
        View helpPlayText = v.findViewById(R.id.help_play_text);
        View helpStopwatch = v.findViewById(R.id.help_stopwatch);
        View helpStopwatchText = v.findViewById(R.id.help_stopwatch_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpTime.setVisibility(View.VISIBLE);
        helpTimeText.setVisibility(View.VISIBLE);
        helpPlay.setVisibility(View.VISIBLE);
        helpPlayText.setVisibility(View.VISIBLE);
        helpStopwatch.setVisibility(View.VISIBLE);
        helpStopwatchText.setVisibility(View.VISIBLE);

        helpLayer.setOnClickListener(clickedView -> hideHelp(helpLayer, helpTime, helpTimeText,
                helpPlay, helpPlayText, helpStopwatch, helpStopwatchText, clickedView));
    }

    private static void hideHelp(View helpLayer, View helpTime, View helpTimeText,
                          View helpPlay, View helpPlayText, View helpStopwatch,
                          View helpStopwatchText, View ignored) {
        helpLayer.setVisibility(View.GONE);
        helpTime.setVisibility(View.GONE);
        helpTimeText.setVisibility(View.GONE);
        helpPlay.setVisibility(View.GONE);
        helpPlayText.setVisibility(View.GONE);
        helpStopwatch.setVisibility(View.GONE);
        helpStopwatchText.setVisibility(View.GONE);
    }

    /**
     * Opens NotesFragment for the class with false as its last argument; its result also arrives
     * as request 77, so a returned note lands in the edit dialog.
     */
    private void openNotes() {
        NotesFragment notesFragment = NotesFragment.newInstance(
                classModel.getGUID(),
                GameModel.GameTypeEnum.StopWatchTimer,
                "",
                false);
        notesFragment.setTargetFragment(this,77);
        notesFragment.show(getFragmentManager(), "notesFragment");
    }

    /**
     * The reset happens only after confirmation; Cancel has no listener and just closes the
     * dialog.
     */
    private void confirmReset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(R.string.timerConfirmReset_Message)
                .setPositiveButton(R.string.dialog_OK, this::resetTimer)
                .setNegativeButton(R.string.dialog_Cancel, null);
        builder.create().show();
    }

    private void resetTimer(DialogInterface dialog, int btn) {
        resetState();
    }

    /**
     * Returning to INITIAL also drops the note and gameModel and rebuilds the countdown, so the
     * next play begins a fresh run.
     */
    private void resetState() {
        setState(State.INITIAL);
    }

    private void showNoteDialog() {
        // The length is tested before trimming. With a note held, the edit dialog opens. With an
        // empty note, NotesFragment opens instead with true as its last argument, and its result
        // comes back here through request 77 with the note filled in.
        if (note.length() > 0) {
            note = note.trim();
            View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_addflag, null);
            final EditText edPrompt = dialogContent.findViewById(R.id.gameAddFlag);
            edPrompt.setText(note);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gameAddFlag_Title)
                    .setView(dialogContent)
                    .setPositiveButton(R.string.dialog_OK, (d, btn) -> saveNote(edPrompt, d, btn))
                    .setNegativeButton(R.string.dialog_Cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else {
            NotesFragment notesFragment = NotesFragment.newInstance(
                    classModel.getGUID(),
                    GameModel.GameTypeEnum.StopWatchTimer,
                    "",
                    true);
            notesFragment.setTargetFragment(this,77);
            notesFragment.show(getFragmentManager(), "notesFragment");
        }
    }

    private void saveNote(EditText edPrompt, DialogInterface d, int btn) {
        String oldNote = note;
        String newNote = edPrompt.getText().toString();

        // Empty to text logs Add, text to empty logs Delete, text to any text (even the same) logs
        // Edit, and empty to empty logs nothing.
        if (oldNote.equals("") && !newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Add");
        }
        else if (!oldNote.equals("") && newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Delete");
        }
        else if (!oldNote.equals("") && !newNote.equals("")) {
            Analytics.getInstance().logSimpleEvent("Note", "Edit");
        }

        note = newNote;
        // Example: the first save of "late start" with no gameModel creates one, typed
        // StopWatchTimer in Timer mode or StopWatch otherwise, and adds it to both stores. A later
        // save of "" removes it from both and clears gameModel. Saving "" with no gameModel does
        // nothing.
        if (gameModel == null) {
            if (note.length() > 0) {
                gameModel = new GameModel();
                gameModel.setGameType(mode == Mode.Timer ?
                        GameModel.GameTypeEnum.StopWatchTimer :
                        GameModel.GameTypeEnum.StopWatch);
                gameModel.setClassGUID(classModel.getGUID());
                gameModel.setObserver(PaxisApplication.partnerModel.getPartner().getName());
                gameModel.setObserverID(PaxisApplication.partnerModel.getPartner().geteMail());
                gameModel.setNote(note);
                gameModel.setGameCondition(GameModel.GameConditionEnum.Baseline);

                PaxisApplication.gamesModel.addGame(gameModel);
                TransactionStore.getCachedInstance().addGame(gameModel);
            }
        }
        else {
            if (note.length() > 0) {
                gameModel.setNote(note);
                TransactionStore.getCachedInstance().updateGame(gameModel);
            }
            else {
                PaxisApplication.gamesModel.removeGame(gameModel);
                TransactionStore.getCachedInstance().deleteGame(gameModel);
                gameModel = null;
            }
        }
    }

    private void showClassPicker() {
        CharSequence[] classes = PaxisApplication.dataModel.getClassesNames().toArray(new CharSequence[0]);

        AlertDialog.Builder classBuilder = new AlertDialog.Builder(getActivity());
        classBuilder.setTitle(R.string.gameSelectClass)
                .setItems(classes, this::onClassSelected)
                .create()
                .show();
    }

    private void onClassSelected(DialogInterface d, int index) {
        // index is the position tapped in the list built from getClassesNames, so this relies on
        // that list and getClass(int) sharing one order.
        classModel = PaxisApplication.dataModel.getClass(index);
        Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
        classNameText.setText(classModel.getName());
        // The new class is published at once; the running timer and its state are left unchanged.
        publishState();
    }

    private void setMode(Mode newMode) {
        Log.d(TAG, "setMode " + newMode.toString());
        // mode is stored before the radio is checked, because checking fires onCheckedChanged,
        // which calls setMode again with the same mode. That inner call finds the radio already
        // checked, so the recursion stops there, and setState(INITIAL) runs in both calls when the
        // radio was not already checked.
        mode = newMode;
        switch (mode) {
            case StopWatch:
                stopwatchRadio.setChecked(true);
                break;
            case Timer:
                timerRadio.setChecked(true);
                break;
        }
        // Set the state for the radio changes
        setState(State.INITIAL);
    }

    private void showCountdownPicker() {
        // countdownText is enabled only in INITIAL under Timer mode, where totalMs equals
        // countdownMs, so the picker opens on the configured length.
        TimerPickerFragment timerPicker = TimerPickerFragment.newInstance(totalMs);
        timerPicker.setTargetFragment(this,99);
        timerPicker.show(getFragmentManager(), "dialog");
    }

    /**
     * Both lengths are set and the display redrawn before the new timer is built, so the full
     * length shows at once.
     */
    private void startCountdown(long duration) {
        totalMs = duration;
        remainingMs = duration;
        updateTime(duration);

        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownTimer = new CountdownTimer(totalMs, 100) {
            @Override
            public void onFinish() {
                // Guards a finish that arrives after the fragment has been removed, when the
                // activity and views can no longer be used.
                if (!TimerFragment.this.isAdded())
                    return;

                updateTime(0);
                playButton.setBackgroundResource(R.drawable.start_btn);
                // Only Timer mode stops. Stopwatch mode keeps its state after showing the full two
                // hours, since updateTime(0) there displays 7,200,000 ms.
                if (mode == Mode.Timer) {
                    progressText.setText("");
                    // finishCountdown runs 5000 ms later; the granny audio plays here only when
                    // the socket client reports no connection.
                    new Handler().postDelayed(this::finishCountdown, 5000);
                    if (!SocketClient.getInstance().isConnected())
                        new GrannyAnimator(getActivity(), new int[] { R.raw.harmonica_final, R.raw.granny_audio },
                                new int[] { 0, 5600 }).start();
                    setState(State.STOP);
                }
                publishState();
            }

            private void finishCountdown() {
                // A reset within the 5 s has already put the screen back to INITIAL.
                if (state != State.STOP)
                    return;
                setProgressVisible(false);
                animateGranny();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateTime(millisUntilFinished);
                // Tracked so publishState can report how much time is left.
                remainingMs = millisUntilFinished;
            }
        };
    }

    // The state transition
    private void setState(State newState) {
        // Every state begins from all controls disabled and drawer mode None, and each case turns
        // back on only what it allows. Requires the views bound in onActivityCreated and an
        // attached listener.
        Log.d(TAG, "setState " + newState.toString());

        // First disable everything
        classNameText.setEnabled(false);
        countdownText.setEnabled(false);
        playButton.setEnabled(false);
        resetButton.setEnabled(false);
        stopwatchRadio.setEnabled(false);
        timerRadio.setEnabled(false);
        listener.setDrawerMode(MainActivity.DrawerMode.None);

        state = newState;

        switch (newState) {
            case INITIAL:
                // Set the count down to the configured length
                long initialTime;
                if (mode == Mode.Timer) {
                    countdownText.setEnabled(true);
                    initialTime = countdownMs;
                } else {
                    // Stopwatch mode counts down from two hours (7,200,000 ms), and updateTime
                    // subtracts the remaining time from that span.
                    initialTime = 2 * 60 * 60 * 1000;
                }
                startCountdown(initialTime);
                classNameText.setEnabled(true);
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                stopwatchRadio.setEnabled(true);
                timerRadio.setEnabled(true);
                note = "";      // Forget the old note and game
                gameModel = null;
                setProgressVisible(false);
                granny.setVisibility(View.GONE);
                played = false;
                break;
            case PLAY:
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.pause_btn);
                playLabel.setText(R.string.label_pause);
                listener.setDrawerMode(MainActivity.DrawerMode.Timer);
                // The progress ring shows only in Timer mode.
                setProgressVisible(mode == Mode.Timer);

                // Track only first play click
                if (!played) {
                    played = true;
                    String type = mode == Mode.Timer ? "Timer" : "Stopwatch";
                    Analytics.getInstance().logSimpleEvent(type, "Play");
                }
                break;
            case PAUSE:
                playButton.setEnabled(true);
                resetButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                setProgressVisible(mode == Mode.Timer);
                break;
            case STOP:
                resetButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.start_btn);
                playLabel.setText(R.string.label_play);
                break;
        }

        publishState();
    }

    private void updateProgress(long ms) {
        // elapsed is the fraction of totalMs used up. Example: totalMs 60000 and ms 20000 give 1 -
        // 0.333 = 0.667, so orange, progress_3 and a 240° mask rotation; ms 0 gives 1.0, red and a
        // full turn.
        float elapsed = 1.0f - ((float) ms / totalMs);
        if (elapsed < .25) {
            progressBackground.setColorFilter(getResources().getColor(R.color.progressGreen), PorterDuff.Mode.MULTIPLY);
            progressText.setText(R.string.progress_1);
        }
        else
        if (elapsed < .5) {
            progressBackground.setColorFilter(getResources().getColor(R.color.progressYellow), PorterDuff.Mode.MULTIPLY);
            progressText.setText(R.string.progress_2);
        }
        else
        if (elapsed < .75) {
            progressBackground.setColorFilter(getResources().getColor(R.color.progressOrange), PorterDuff.Mode.MULTIPLY);
            progressText.setText(R.string.progress_3);
        }
        else {
            progressBackground.setColorFilter(getResources().getColor(R.color.progressRed), PorterDuff.Mode.MULTIPLY);
            progressText.setText(R.string.progress_4);
        }

        progressMask.setRotation(360 * elapsed);
    }

    private void updateTime(long ms) {
        // In Stopwatch mode, remaining time becomes elapsed time. Example: 10 s into the run, ms
        // 7,190,000 becomes 10,000 before formatting.
        if (mode == Mode.StopWatch)
            ms = 2 * 60 * 60 * 1000 - ms;

        // Progress is recomputed in both modes, though setState keeps the ring hidden in Stopwatch
        // mode.
        updateProgress(ms);

        String formatted = TimeFormatter.formatDuration(ms);
        countdownText.setText(formatted);
    }

    private void setProgressVisible(boolean visible) {
        progressBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressMask.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void animateGranny() {
        // Scales the image from nothing to full size about its centre over 4 s, with an overshoot
        // that briefly passes full size.
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(4000);
        granny.setVisibility(View.VISIBLE);
        granny.startAnimation(anim);
    }

    private void publishState() {
        // remainingMs holds the last tick or the value startCountdown set, so a paused run reports
        // where it stopped.
        SocketClient.getInstance().sendTimerState(classModel, state, remainingMs, totalMs, mode);
    }

}
