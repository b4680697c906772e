/*
 * Shows conversation templates grouped under a header row per category, for picking a template or,
 * when editable, managing them. setTemplates sorts the teacher's templates by text and builds a
 * flat list where each category from CategoryEnum.getCategories gets a header model with id -77,
 * followed by that category's templates. getItemViewType maps that id to view type -1, and
 * onCreateViewHolder and onBindViewHolder use the type to pick the header or template layout.
 * Template rows report taps to the click listener; in editable mode header taps report the
 * category to the CategoryListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.ConversationTemplateModel;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ConversationTemplateModel> templates;
    /**
     * Fixed at construction; decides whether headers show the add button and react to taps.
     */
    private boolean editable;
    private final View.OnClickListener clickListener;
    private final CategoryListener categoryListener;

    public interface CategoryListener {
        void onCategorySelected(ConversationTemplateModel.CategoryEnum category);
    }

    public ConversationTemplateAdapter(Context context, boolean editable, View.OnClickListener clickListener, CategoryListener categoryListener) {
        this.context = context;
        this.editable = editable;
        this.clickListener = clickListener;
        this.categoryListener = categoryListener;
    }

    public static class TemplateHeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View addButton;

        TemplateHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvHeaderText);
            addButton = itemView.findViewById(R.id.addItem);
        }
    }

    public static class TemplateHolder extends RecyclerView.ViewHolder {
        TextView templateView;

        TemplateHolder(View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.tvTemplate);
        }
    }

    /**
     * Both header handlers pass only the header's category, so the listener cannot tell an edit
     * tap from an add tap.
     */
    private void onCategoryEditClick(int pos, View ignored) {
        categoryListener.onCategorySelected(templates.get(pos).getCategory());
    }

    private void onCategoryAddClick(int pos, View ignored) {
        categoryListener.onCategorySelected(templates.get(pos).getCategory());
    }

    public ConversationTemplateModel getTemplate(int pos) {
        return templates.get(pos);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation_template, parent, false);
            return new TemplateHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_add, parent, false);
            return new TemplateHeaderHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder treats any non-zero type as a header, so -1 selects the
        // row_header_add layout.
        return templates.get(position).getId() == -77 ? -1 : 0;
    }

    private static int compareByTemplate(ConversationTemplateModel a, ConversationTemplateModel b) {
        // Plain String.compareTo, so the order is case-sensitive and follows character codes, e.g.
        // "Zoo" sorts before "apple".
        return a.getTemplate().compareTo(b.getTemplate());
    }

    public void setTemplates(List<ConversationTemplateModel> teacherTemplates) {
        // Sorts the caller's list in place before grouping.
        Collections.sort(teacherTemplates, (a, b) -> compareByTemplate(a, b));
        this.templates = new ArrayList<>();

        // each category gets a header row with id -77, followed by its templates
        for(ConversationTemplateModel.CategoryEnum category : ConversationTemplateModel.CategoryEnum.getCategories()) {
            // Header models carry the category's display text as their template text, which
            // onBindViewHolder shows as the title. A category with no templates still gets its
            // header, and templates whose category is not in getCategories are not shown.
            this.templates.add(new ConversationTemplateModel(-77, category.getString(context), category));
            for(ConversationTemplateModel template : teacherTemplates) {
                if(template.getCategory()==category) this.templates.add(template);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==0) {
            ((TemplateHolder) holder).templateView.setText(templates.get(position).getTemplate());
            // The listener is set on every bind; the owner resolves the tapped template through
            // getTemplate.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            ((TemplateHeaderHolder) holder).titleView.setText(templates.get(position).getTemplate());
            // Handlers are attached only in editable mode; otherwise the add button is hidden
            // below and the title gets no handler from this adapter.
            if(editable) {
                ((TemplateHeaderHolder) holder).titleView.setOnClickListener(v -> onCategoryEditClick(position, v));
                ((TemplateHeaderHolder) holder).addButton.setOnClickListener(v -> onCategoryAddClick(position, v));
            }
            ((TemplateHeaderHolder) holder).addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
    }
}
