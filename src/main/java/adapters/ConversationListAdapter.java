/*
 * Binds a ConversationsModel to rows showing an unread marker, the subject, the author of the last
 * message, its text and a relative date. setConversations swaps the model and triggers a full
 * rebind. Row taps go to the listener attached in onCreateViewHolder, which can look up the tapped
 * item with getConversation. Each bind reads the conversation at its position again, so the model
 * must hold an item for every index below size().
 */
package adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.ConversationModel;
import com.synerio.android.gbg.Models.ConversationsModel;
import com.synerio.gbg.partners.R;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ConversationHolder> {
    private final Context context;
    private ConversationsModel conversations;
    private final View.OnClickListener clickListener;

    public ConversationListAdapter(Context context, ConversationsModel conversations, View.OnClickListener clickListener) {
        this.context = context;
        this.conversations = conversations;
        this.clickListener = clickListener;
    }

    public ConversationModel getConversation(int pos) {
        return conversations.get(pos);
    }

    static class ConversationHolder extends RecyclerView.ViewHolder {
        final ImageView unreadIcon;
        final TextView subjectView;
        final TextView guardianView;
        final TextView lastMessageView;
        final TextView dateView;

        ConversationHolder(View itemView) {
            super(itemView);
            unreadIcon = itemView.findViewById(R.id.ivUnread);
            subjectView = itemView.findViewById(R.id.tvConversationSubject);
            guardianView = itemView.findViewById(R.id.tvConversationLastGuardian);
            lastMessageView = itemView.findViewById(R.id.tvConversationLastMessage);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }

    @Override
    public void onBindViewHolder(ConversationHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the icon's space, so subjects line up whether or not a
        // conversation has unread messages.
        holder.unreadIcon.setVisibility(conversations.get(position).getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.subjectView.setText(conversations.get(position).getSubject());

        boolean isFirstMessage = conversations.get(position).isFirstMessage();
        // A conversation that still has only its first message hides the message line, and in the
        // fallback branch below also the author line.
        holder.lastMessageView.setVisibility(isFirstMessage ? View.GONE : View.VISIBLE);

        // A blank or whitespace-only guardian name falls back to the conversation_you string.
        if(conversations.get(position).getLast_message().getGuardian().getName().trim().length() > 0) {
            holder.guardianView.setText(conversations.get(position).getLast_message().getGuardian().getName());
            holder.guardianView.setVisibility(View.VISIBLE);
        } else {
            holder.guardianView.setText(R.string.conversation_you);
            holder.guardianView.setVisibility(isFirstMessage ? View.GONE : View.VISIBLE);
        }

        holder.lastMessageView.setText(conversations.get(position).getLast_message().getMessage().getText());
        // The message date in milliseconds becomes relative text such as "3 hours ago".
        holder.dateView.setText(DateUtils.getRelativeTimeSpanString(conversations.get(position).getLast_message().getMessage().getDate().getTime()));

        // Runs after either branch has set the author text, so the colon is appended to whatever
        // is shown, e.g. "Anna" becomes "Anna:"; first-message rows get no colon.
        if(!isFirstMessage) holder.guardianView.setText(holder.guardianView.getText() + ":");
    }

    @Override
    public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
        view.setOnClickListener(clickListener);
        return new ConversationHolder(view);
    }

    public void setConversations(ConversationsModel conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
