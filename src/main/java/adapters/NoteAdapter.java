/*
 * Lists text notes with their dates; each row's tap goes to the listener given at construction,
 * which can read the item back with getNote. A row whose text matches the app's empty-note string,
 * ignoring case, hides its date. Note is a small immutable value type holding text, date and
 * author.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteHolder> {
    /**
     * Held by reference with no setter, so changes need a notify call on the adapter from its
     * owner.
     */
    private List<Note> notes;
    private final View.OnClickListener clickListener;

    public NoteAdapter(List<Note> notes, View.OnClickListener clickListener) {
        this.notes = notes;
        this.clickListener = clickListener;
    }

    public static class NoteHolder extends RecyclerView.ViewHolder {
        TextView noteView;
        TextView dateView;

        public NoteHolder(View itemView) {
            super(itemView);
            noteView = itemView.findViewById(R.id.tvNote);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }

    public Note getNote(int pos) {
        return notes.get(pos);
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        holder.noteView.setText(notes.get(position).getText());
        holder.dateView.setText(notes.get(position).getDate());
        // Compares against the localized comments_emptyNote string from the application instance,
        // so a note equal to that placeholder shows no date.
        holder.dateView.setVisibility(
                notes.get(position).getText().equalsIgnoreCase(PaxisApplication.getInstance().getString(R.string.comments_emptyNote))
                        ? View.GONE : View.VISIBLE
        );
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note, parent, false);
        view.setOnClickListener(clickListener);
        return new NoteHolder(view);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }


    /**
     * Fields are set only in the constructor; the date is a ready-formatted string shown as is.
     */
    public static class Note {
        private String text;
        private String date;
        private String author;

        public Note(String text, String date, String author) {
            this.text = text;
            this.date = date;
            this.author = author;
        }

        String getDate() {
            return date;
        }

        /**
         * Not read by the adapter's rows.
         */
        public String getAuthor(){
            return author;
        }

        public String getText() {
            return text;
        }

    }
}
