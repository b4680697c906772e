/*
 * Lists received push notifications with title, date, body and an optional URL. Rows come from the
 * list given at construction and report taps to the listener attached in onCreateViewHolder. Dates
 * use the device's short date format for the context.
 */
package adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.PushModel;
import com.synerio.gbg.partners.R;

import java.util.List;

public class PushAdapter extends RecyclerView.Adapter<PushAdapter.PushHolder> {
    /**
     * Held by reference with no setter, so the owner must notify the adapter after changing this
     * list.
     */
    private List<PushModel> pushes;
    private final View.OnClickListener clickListener;
    private final Context context;

    public PushAdapter(Context context, List<PushModel> pushes, View.OnClickListener clickListener) {
        this.pushes = pushes;
        this.clickListener = clickListener;
        this.context = context;
    }

    static class PushHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView dateView;
        private final TextView bodyView;
        private final TextView urlView;

        PushHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tvDate);
            bodyView = itemView.findViewById(R.id.tvBody);
            urlView = itemView.findViewById(R.id.tvUrl);
        }
    }

    @Override
    public void onBindViewHolder(PushHolder holder, int position) {
        holder.titleView.setText(pushes.get(position).getTitle());
        // DateFormat.getDateFormat follows the user's locale and date settings, so the same date
        // may read day-first or month-first.
        holder.dateView.setText(DateFormat.getDateFormat(context).format(pushes.get(position).getDate()));
        holder.bodyView.setText(pushes.get(position).getBody());
        holder.urlView.setText(pushes.get(position).getUrl());
        // An empty URL hides the URL line; the URL must be non-null since its length is read.
        holder.urlView.setVisibility(pushes.get(position).getUrl().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public PushHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_push, parent, false);
        view.setOnClickListener(clickListener);
        return new PushHolder(view);
    }

    @Override
    public int getItemCount() {
        return pushes.size();
    }
}
