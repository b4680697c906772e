/*
 * Shows a list of items, each with a name, an optional subtitle, a checkbox and an attached value
 * of type T. The checkbox only mirrors the item's checked flag, which changes through setSelected.
 * The caller supplies the shared row click listener and reads results by position with isSelected
 * and getItem.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.gbg.partners.R;

import java.util.List;

public class SelectableAdapter<T> extends RecyclerView.Adapter<SelectableAdapter.SelectableViewHolder> {

    /**
     * Row data holding the label, the subtitle, the checked flag and the value that getItem hands
     * back to the caller.
     */
    public static class SelectableItem<T> {
        private String name;
        private String subtitle;
        private boolean checked;
        private T value;

        public SelectableItem(String name, String subtitle, boolean checked, T value) {
            this.name = name;
            this.subtitle = subtitle;
            this.checked = checked;
            this.value = value;
        }

        String getName() {
            return name;
        }
        String getSubtitle() {
            return subtitle;
        }
        public boolean isChecked() {
            return checked;
        }
    }

    public static class SelectableViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, propertyView;
        CheckBox checkBox;

        public SelectableViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvName);
            propertyView = view.findViewById(R.id.tvProperty);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    private List<SelectableItem<T>> items;
    private final View.OnClickListener clickListener;

    public SelectableAdapter(List<SelectableItem<T>> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    public boolean isSelected(int position) {
        return items.get(position).isChecked();
    }

    public T getItem(int position) {
        return items.get(position).value;
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.propertyView.setText(items.get(position).getSubtitle());
        // An empty subtitle hides the second line with GONE, so the row shows only the name.
        holder.propertyView.setVisibility((items.get(position).getSubtitle().length() > 0) ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(items.get(position).isChecked());
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_string_selectable, parent, false);
        // Every row shares the one listener given by the caller; this adapter does not handle taps
        // itself.
        view.setOnClickListener(clickListener);
        return new SelectableViewHolder(view);
    }

    /**
     * Updates the flag in place and rebinds all rows, because each bound checkbox takes its state
     * only from this flag.
     */
    public void setSelected(int position, boolean value) {
        items.get(position).checked = value;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
