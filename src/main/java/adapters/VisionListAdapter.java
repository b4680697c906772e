/*
 * Binds a list of vision models to rows that show only each vision's description. The list is held
 * by reference, so row count and text follow the caller's list after a notify call. All row clicks
 * go to one shared listener, and getVision maps a position back to its model.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.VisionModel;
import com.synerio.gbg.partners.R;

import java.util.List;

/**
 * Rows of a class's visions, each showing its description.
 */
public class VisionListAdapter extends RecyclerView.Adapter<VisionListAdapter.VisionViewHolder> {

    private List<VisionModel> visions;
    private final View.OnClickListener clickListener;

    public static class VisionViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;

        public VisionViewHolder(View view) {
            super(view);

            descriptionView = view.findViewById(R.id.tvVisionDescription);
        }
    }

    public VisionListAdapter(List<VisionModel> visions, View.OnClickListener clickListener) {
        this.visions = visions;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(VisionViewHolder holder, int position) {
        // The description is read again on every bind, so an edited model shows its new text after
        // a notify call for its row.
        holder.descriptionView.setText(visions.get(position).getDescription());
    }

    @Override
    public VisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_vision_list, parent, false);
        view.setOnClickListener(clickListener);
        return new VisionViewHolder(view);
    }

    public VisionModel getVision(int position) {
        return visions.get(position);
    }

    @Override
    public int getItemCount() {
        return visions.size();
    }
}
