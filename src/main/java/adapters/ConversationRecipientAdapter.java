/*
 * Lists the recipients of a conversation, one row per ImRecipientModel showing its guardian name
 * and student name. The list is fixed at construction and rows take no taps.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.ConversationInfoModel;
import com.synerio.gbg.partners.R;

import java.util.List;

public class ConversationRecipientAdapter extends RecyclerView.Adapter<ConversationRecipientAdapter.RecipientHolder> {
    private final Context context;
    /**
     * Held by reference with no setter, so changes made by the owner to this list appear only
     * after the owner calls a notify method on the adapter.
     */
    private List<ConversationInfoModel.ImRecipientModel> recipients;

    public ConversationRecipientAdapter(Context context, List<ConversationInfoModel.ImRecipientModel> recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    static class RecipientHolder extends RecyclerView.ViewHolder {
        final TextView guardianView;
        final TextView studentView;

        RecipientHolder(View itemView) {
            super(itemView);
            guardianView = itemView.findViewById(R.id.tvGuardian);
            studentView = itemView.findViewById(R.id.tvStudent);
        }
    }

    @Override
    public void onBindViewHolder(RecipientHolder holder, int position) {
        holder.guardianView.setText(recipients.get(position).getGuardianName());
        holder.studentView.setText(recipients.get(position).getStudentName());
    }

    @Override
    public RecipientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation_recipient, parent, false);
        return new RecipientHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, one row per recipient.
        return recipients.size();
    }
}
