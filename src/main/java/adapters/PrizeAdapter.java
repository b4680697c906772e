/*
 * Binds prize rows for a RecyclerView. Each row is either a normal prize or, when the prize's tags
 * equal "NOT_APPROVED", a label row for private prizes. In selectable mode the two checkboxes edit
 * the caller's excluded and favorite ID lists in place, so the caller reads the user's choices
 * back from those same lists. Otherwise, tapping a row opens a dialog with the prize's directions.
 * getItemViewType decides the row kind, and onBindViewHolder uses it to choose how to fill the
 * shared layout.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.PrizeViewHolder> {

    private final List<PrizeModel> prizes;
    /**
     * Caller-owned list of prize IDs whose selection checkbox is cleared; a checked box means the
     * ID is not in this list.
     */
    private final List<String> excludedIds;
    /**
     * Caller-owned list of favorite prize IDs, read to draw the favorite box and changed by
     * onFavoriteChanged.
     */
    private final List<String> favoriteIds;
    private final Context context;
    /**
     * When true, rows show the selection checkbox and an editable favorite box; when false,
     * tapping a row opens the info dialog instead.
     */
    private final boolean selectable;

    public class PrizeViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, tagsView;
        private final CheckBox selectedCheckBox, favoriteCheckBox;

        public PrizeViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvPrizeName);
            tagsView = view.findViewById(R.id.tvTags);
            selectedCheckBox = view.findViewById(R.id.cbSelected);
            favoriteCheckBox = view.findViewById(R.id.cbFavorite);
        }
    }

    /**
     * Looks up the prize by the holder's current adapter position rather than the position it was
     * bound at. Checking removes the ID from the exclusion list; unchecking adds it only if
     * absent, so each ID appears at most once and a single remove clears it.
     */
    private void onSelectedChanged(PrizeViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        String id = prizes.get(holder.getAdapterPosition()).getPrizeID();
        if (isChecked) {
            excludedIds.remove(id);
        } else if (!excludedIds.contains(id)) {
            excludedIds.add(id);
        }
    }

    /**
     * Works like onSelectedChanged with the meaning reversed: a checked box adds the ID once, and
     * unchecking removes it.
     */
    private void onFavoriteChanged(PrizeViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        String id = prizes.get(holder.getAdapterPosition()).getPrizeID();
        if (isChecked) {
            if (!favoriteIds.contains(id)) {
                favoriteIds.add(id);
            }
        } else {
            favoriteIds.remove(id);
        }
    }
    private void onInfoClicked(PrizeViewHolder holder, View view) {
        String directions = prizes.get(holder.getAdapterPosition()).getDirections();
        // An empty directions string falls back to the localized no-directions message.
        String message = (directions.length() > 0) ? directions : context.getString(R.string.prizes_noDirections_Message);

        // Passing a null listener to the positive button makes OK just close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(prizes.get(holder.getAdapterPosition()).getName())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_OK, null)
                .create()
                .show();
    }

    public PrizeAdapter(List<PrizeModel> prizes, List<String> excludedPrizeIDs, List<String> favoritePrizeIDs,
                        Context context, boolean selectable) {
        this.prizes = prizes;
        this.excludedIds = excludedPrizeIDs;
        this.favoriteIds = favoritePrizeIDs;
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_prizes, parent, false);
        return new PrizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, int position) {

        // Type 0 is a normal prize; any other type is the private-prizes label row.
        if (getItemViewType(position) == 0) {
            holder.nameView.setText(prizes.get(position).getName());
            holder.tagsView.setText(PaxisApplication.prizesModel.getTagsString(prizes.get(position)));

            holder.selectedCheckBox.setVisibility((selectable) ? View.VISIBLE : View.GONE);
            if (selectable) {
                // The checked state is the inverse of exclusion, so a prize whose ID is in
                // excludedIds shows unchecked.
                holder.selectedCheckBox.setChecked(!excludedIds.contains(prizes.get(position).getPrizeID()));
                holder.selectedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectedChanged(holder, buttonView, isChecked));
                holder.favoriteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFavoriteChanged(holder, buttonView, isChecked));
            } else {
                holder.itemView.setOnClickListener(view -> onInfoClicked(holder, view));
            }
            boolean isFavorite = favoriteIds.contains(prizes.get(position).getPrizeID());

            holder.favoriteCheckBox.setClickable(selectable);
            // In non-selectable mode, the favorite box is INVISIBLE for non-favorites, which keeps
            // its space. For favorites it is shown but not clickable.
            holder.favoriteCheckBox.setVisibility((selectable || isFavorite) ? View.VISIBLE : View.INVISIBLE);
            holder.favoriteCheckBox.setChecked(isFavorite);
        } else { // prize is privately assigned
            // Both row types share the row_prizes layout. This branch restyles it as a label with
            // primary-color text, a white background and left gravity, and it clears the tags and
            // removes both checkboxes.
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.nameView.setText(context.getString(R.string.prizes_PrivatePrizes));
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.nameView.setGravity(Gravity.LEFT);

            holder.tagsView.setText("");
            holder.selectedCheckBox.setVisibility(View.GONE);
            holder.favoriteCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the whole tags string, case-sensitively: exactly "NOT_APPROVED" gives 1, and
        // anything else gives 0.
        return (prizes.get(position).getTags().compareTo("NOT_APPROVED") == 0) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }
}
