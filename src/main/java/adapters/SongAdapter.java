/*
 * Lists songs in a RecyclerView, showing each song's title, description and formatted duration.
 * Taps go to a single listener passed in by the caller, which can turn a row position into its
 * SongModel through getSong.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.SongModel;
import com.synerio.gbg.partners.R;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    private final Context context;
    private List<SongModel> songs;
    private final View.OnClickListener clickListener;

    static class SongViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;
        final TextView durationView;

        SongViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            descriptionView = view.findViewById(R.id.tvDescription);
            durationView = view.findViewById(R.id.tvDuration);
        }
    }

    public SongAdapter(Context context, List<SongModel> songs, View.OnClickListener clickListener) {
        this.context = context;
        this.songs = songs;
        this.clickListener = clickListener;
    }

    /**
     * Returns the model at an adapter position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public SongModel getSong(int position) {
        return songs.get(position);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.titleView.setText(songs.get(position).getTitle());
        holder.descriptionView.setText(songs.get(position).getDescription());
        holder.durationView.setText(songs.get(position).getDurationFormatted());
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_song, parent, false);
        // The listener is attached once per created view, so recycled rows keep it without being
        // set again on bind.
        view.setOnClickListener(clickListener);
        return new SongViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

}
