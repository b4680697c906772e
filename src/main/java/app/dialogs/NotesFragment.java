/*
 * Lists up to ten notes for a class and game type, and lets the user pick one or edit and delete
 * them. The currentNote entry comes first, with an empty author and the present time. It is
 * followed by the non-empty notes of that class's games of the same type, each carrying its game
 * GUID as author. In pick mode a tap returns the text to the target fragment; otherwise a tap
 * opens an edit dialog and a right swipe asks before clearing. Game notes are saved through
 * TransactionStore, the current note is published as UPDATE_NOTE on the EventBus, and every change
 * reloads the list.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.NoteAdapter;
import adapters.NoteAdapter.Note;
import app.Analytics;
import app.EventBus;
import app.TransactionStore;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.GameModel.GameTypeEnum;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class NotesFragment extends DialogFragment {

    private static final String TAG = NotesFragment.class.getSimpleName();

    private String classGuid;
    private GameTypeEnum gameType;

    private NoteAdapter notesAdapter;
    private RecyclerView notesRecycler;

    /**
     * In pick mode onCreate replaces currentNote with the empty-note placeholder text, so the
     * first entry works as the choice of no note.
     */
    private boolean pickOnly;
    /**
     * loadNotes reads its length, so it must be non-null. An empty value drops the first entry.
     */
    private String currentNote;

    private void showEditDialog(Note note) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final View noteView = layoutInflater.inflate(R.layout.dialog_addflag, null);
        EditText textBox = noteView.findViewById(R.id.gameAddFlag);
        textBox.setText(note.getText());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(R.string.gameAddFlag_Title)
                .setView(noteView)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    saveNote(textBox, note, dialog, which);
                })
                .setNegativeButton(R.string.dialog_Cancel, null);

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The note's author picks the target. A game found by that GUID gets the new text saved
     * through TransactionStore; otherwise the text becomes currentNote and is published on the
     * EventBus. The list is then rebuilt so it shows the saved text.
     */
    private void saveNote(EditText textBox, Note note, DialogInterface dialog, int which) {
        String newText = textBox.getText().toString();

        GameModel game = PaxisApplication.gamesModel.getGame(note.getAuthor());
        if (game != null) {
            game.setNote(newText);
            TransactionStore.getCachedInstance().updateGame(game);
        } else {
            currentNote = newText;
            EventBus.getInstance().postStringPairEvent("UPDATE_NOTE", currentNote);
        }
        loadNotes();
        Analytics.getInstance().logSimpleEvent("Note", "Edit");
    }

    private void onNoteClicked(View view) {
        if (pickOnly) {
            // getChildAdapterPosition maps the tapped row view back to its index in the adapter's
            // list.
            pickNote(notesAdapter.getNote(notesRecycler.getChildAdapterPosition(view)));
        } else {
            showEditDialog(notesAdapter.getNote(notesRecycler.getChildAdapterPosition(view)));
        }
    }

    public static NotesFragment newInstance(String classGuid, GameTypeEnum gameType, String currentNote, boolean pickOnly) {
        NotesFragment fragment = new NotesFragment();

        Bundle args = new Bundle();
        args.putString("CLASS_GUID", classGuid);
        // The enum travels as a Gson JSON string and is parsed back with Gson in onCreate.
        args.putString("GAME_TYPE", new Gson().toJson(gameType));
        args.putString("CURRENT_NOTE", currentNote);
        args.putBoolean("PICK_ONLY", pickOnly);
        fragment.setArguments(args);
        return fragment;
    }

    private void pickNote(Note note) {
        Log.d(TAG, "pickNote: " + note.getText());
        Intent intent = new Intent();
        // The current-note entry has an empty author, so picking it returns an empty string; a
        // game note returns its own text.
        intent.putExtra("NOTE_SELECTED", note.getAuthor().length() > 0 ? note.getText() : "");
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    private void loadNotes() {
        List<NoteAdapter.Note> notes = new ArrayList<>();

        if (currentNote.length() > 0) {
            Note n = new Note(currentNote,
                    DateFormat.getDateFormat(getActivity()).format(new Date()) + "\n" + DateFormat.getTimeFormat(getActivity()).format(new Date()),
                    "");
            notes.add(n);
        }

        // Games are walked in the order getGamesSortedByDate(true) returns, so the first matching
        // notes in that order are kept.
        Collection<GameModel> gamesByDate = PaxisApplication.gamesModel.getGamesSortedByDate(true);
        for (GameModel game:gamesByDate) {
            if (!game.getClassGUID().equalsIgnoreCase(classGuid))
                continue;
            // Matches the same type, or any mix of StopWatch and StopWatchTimer. For example, a
            // StopWatch list also shows StopWatchTimer notes.
            if ((game.getGameType() == gameType) ||
                ((gameType == GameTypeEnum.StopWatchTimer || gameType == GameTypeEnum.StopWatch) &&
                 (game.getGameType() == GameTypeEnum.StopWatchTimer || game.getGameType() == GameTypeEnum.StopWatch))) {
                if (game.getNote().length() > 0) {
                    NoteAdapter.Note n = new NoteAdapter.Note(game.getNote(),
                            DateFormat.getDateFormat(getActivity()).format(game.getDatePlayed()) + "\n" + DateFormat.getTimeFormat(getActivity()).format(game.getDatePlayed()),
                            game.getGUID());
                    notes.add(n);
                }
            }
            // The cap counts the current note too, so when it is present at most nine game notes
            // follow.
            if (notes.size() >= 10) break;
        }

        // With nothing to show, the dialog closes itself after a toast instead of appearing empty.
        if (notes.size() == 0) {
            Toast.makeText(getActivity(), R.string.noComments, Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            notesRecycler.setLayoutManager(layoutManager);
            // The adapter is rebuilt from the new list on every load, which is how edits and
            // deletions become visible.
            notesAdapter = new NoteAdapter(notes, (View view) -> onNoteClicked(view));
            notesRecycler.setAdapter(notesAdapter);

            if (!pickOnly) {
                // no drag, swipe right deletes a note
                ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    // Uses the same routing as saveNote, but with an empty string: a game note is
                    // cleared and persisted, and the current note is cleared and published.
                    private void clearNote(Note note, DialogInterface dialog, int which) {
                        GameModel game = PaxisApplication.gamesModel.getGame(note.getAuthor());
                        if (game != null) {
                            game.setNote("");
                            TransactionStore.getCachedInstance().updateGame(game);
                        } else {
                            currentNote = "";
                            EventBus.getInstance().postStringPairEvent("UPDATE_NOTE", currentNote);
                        }
                        loadNotes();
                        Analytics.getInstance().logSimpleEvent("Note", "Delete");
                    }

                    // The swipe has already moved the row off screen, and reloading puts it back.
                    private void cancelDelete(DialogInterface dialog, int which) {
                        loadNotes();
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        int position = viewHolder.getAdapterPosition();
                        Note note = notesAdapter.getNote(position);
                        // The dialog is not cancelable, so the user must choose, and the swiped
                        // row is always either cleared or restored.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.comments_deleteTitle)
                                .setMessage(R.string.comments_deleteMessage)
                                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                                    clearNote(note, dialog, which);
                                })
                                .setNegativeButton(R.string.dialog_Cancel, (dialog, which) -> {
                                    cancelDelete(dialog, which);
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                };
                ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
                touchHelper.attachToRecyclerView(notesRecycler);
            }
        }
    }

    private void bindViews(View v) {
        notesRecycler = v.findViewById(R.id.notes_recycler_view);
        loadNotes();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Saved state is used only when it holds CLASS_GUID; otherwise the newInstance arguments
        // are read.
        if (savedInstanceState != null && savedInstanceState.containsKey("CLASS_GUID")) {
            args = savedInstanceState;
        }
        classGuid = args.getString("CLASS_GUID");
        gameType = new Gson().fromJson(args.getString("GAME_TYPE"), GameTypeEnum.class);
        currentNote = args.getString("CURRENT_NOTE");
        pickOnly = args.getBoolean("PICK_ONLY");
        if (pickOnly) {
            currentNote = getString(R.string.comments_emptyNote);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_notes, null);
        // Building the views loads the notes, and that can dismiss the fragment straight away when
        // there are none.
        bindViews(view);

        // OK has no listener and only closes this dialog; edits are saved from their own dialogs.
        return new AlertDialog.Builder(getActivity(),  R.style.DialogTheme)
                .setView(view)
                .setTitle(pickOnly ? R.string.comments_pick : R.string.comments_log)
                .setPositiveButton(R.string.dialog_OK, null)
                .create();
    }
}
