/*
 * Binds a list of vision behavior models to rows, picking each row's icon from the behavior's
 * category and showing its description. The isPax flag is fixed for each adapter and only affects
 * the icon for categories other than See, Hear and Feel. All row clicks go to one shared listener,
 * which can look up the model through getItem.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.VisionBehaviorModel;
import com.synerio.gbg.partners.R;

import java.util.List;

/**
 * Rows of a vision's Pax or Spleem behaviors: the category icon and the description.
 */
public class BehaviorAdapter extends RecyclerView.Adapter<BehaviorAdapter.BehaviorViewHolder> {

    private List<VisionBehaviorModel> behaviors;
    /**
     * True for a Pax list and false for a Spleem list. It only decides which of the two icons the
     * default case uses.
     */
    private final boolean isPax;
    private final View.OnClickListener clickListener;

    public static class BehaviorViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryIcon;
        TextView descriptionView;

        public BehaviorViewHolder(View view) {
            super(view);

            categoryIcon = view.findViewById(R.id.ivBehaviorCategory);
            descriptionView = view.findViewById(R.id.tvBehaviorDescription);
        }
    }

    public BehaviorAdapter(List<VisionBehaviorModel> behaviors, boolean isPax, View.OnClickListener clickListener) {
        this.behaviors = behaviors;
        this.isPax = isPax;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(BehaviorViewHolder holder, int position) {
        VisionBehaviorModel behavior = behaviors.get(position);
        // Same icons as VisionBehaviorFragment: Do shows a different icon for Pax and Spleem.
        int iconId;
        // A switch on a null category throws NullPointerException, so every model needs a
        // category.
        switch (behavior.getCategory()) {
            case See: iconId = R.drawable.behavior_see; break;
            case Hear: iconId = R.drawable.behavior_hear; break;
            case Feel: iconId = R.drawable.behavior_feel; break;
            // Any category value other than the three above lands here.
            default: iconId = isPax ? R.drawable.behavior_do : R.drawable.behavior_less; break;
        }
        holder.categoryIcon.setImageResource(iconId);
        holder.descriptionView.setText(behavior.getDescription());
    }

    @Override
    public BehaviorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_behavior, parent, false);
        view.setOnClickListener(clickListener);
        return new BehaviorViewHolder(view);
    }

    /**
     * Returns the model from the same list the rows are bound from. A position out of range throws
     * IndexOutOfBoundsException.
     */
    public VisionBehaviorModel getItem(int position) {
        return behaviors.get(position);
    }

    @Override
    public int getItemCount() {
        return behaviors.size();
    }
}
