/*
 * Displays the messages of a conversation thread, indenting replies by level and offering
 * attachment and reply actions. Each row's spacers, author, text, relative date and icon
 * visibility come from the MessageTeacherModel at that position. Taps on the attachment and reply
 * icons are forwarded to the MessageActionListener with that message's URLs or id. The message is
 * looked up from the holder's adapter position at tap time.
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

import com.synerio.android.gbg.Models.MessageTeacherModel;
import com.synerio.android.gbg.Models.MessagesTeacherModel;
import com.synerio.gbg.partners.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private final Context context;
    private final MessagesTeacherModel messages;
    private final MessageActionListener listener;

    /**
     * Implemented by the screen that owns the list; it receives message data only, not views.
     */
    public interface MessageActionListener {
        void onAttachmentsClick(List<String> attachments);
        void onReplyClick(int id);
    }

    public MessageAdapter(Context context, MessagesTeacherModel messages, MessageActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final View leftSpace;
        final View rightSpace;
        final TextView guardianView;
        final TextView textView;
        final TextView dateView;
        final ImageView attachIcon;
        final ImageView replyIcon;

        MessageHolder(View itemView) {
            super(itemView);
            leftSpace = itemView.findViewById(R.id.vSpace1);
            rightSpace = itemView.findViewById(R.id.vSpace2);
            guardianView = itemView.findViewById(R.id.tvGuardian);
            textView = itemView.findViewById(R.id.tvMessageText);
            dateView = itemView.findViewById(R.id.tvDate);
            attachIcon = itemView.findViewById(R.id.ivAttach);
            replyIcon = itemView.findViewById(R.id.ivReply);
        }
    }

    private void onAttachClick(MessageHolder holder, View ignored) {
        // getAdapterPosition is read when the icon is tapped, so the message used is the one at
        // the holder's current position rather than the one it was first bound to.
        listener.onAttachmentsClick(messages.get(holder.getAdapterPosition()).getUrls());
    }

    private void onReplyClick(MessageHolder holder, View ignored) {
        listener.onReplyClick(messages.get(holder.getAdapterPosition()).getId());
    }

    public MessageTeacherModel getMessage(int pos) {
        return messages.get(pos);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // Indentation by level: 0 shows no spacer, 1 shows the left one, 2 or more shows both.
        // Example: level 2 gives both spacers and a visible author line.
        holder.leftSpace.setVisibility(messages.get(position).getLevel() > 0 ? View.VISIBLE : View.GONE);
        holder.rightSpace.setVisibility(messages.get(position).getLevel() > 1 ? View.VISIBLE : View.GONE);
        // Level-0 messages hide the author line entirely.
        holder.guardianView.setVisibility(messages.get(position).getLevel() > 0 ? View.VISIBLE : View.GONE);
        // A null guardian falls back to the conversation_you string.
        if(messages.get(position).getGuardian() != null) {
            holder.guardianView.setText(messages.get(position).getGuardian().getName());
        } else {
            holder.guardianView.setText(R.string.conversation_you);
        }
        holder.textView.setText(messages.get(position).getText());
        holder.dateView.setText(DateUtils.getRelativeTimeSpanString(messages.get(position).getDate().getTime()));
        // The URL list must be non-null; an empty list hides the attachment icon.
        holder.attachIcon.setVisibility(messages.get(position).getUrls().size() == 0 ? View.GONE : View.VISIBLE);
        // Only a reply_allowed value of exactly 1 shows the reply icon.
        holder.replyIcon.setVisibility(messages.get(position).getReply_allowed() != 1 ? View.GONE : View.VISIBLE);
        // Handlers are set again on each bind, replacing those left from the holder's previous
        // item.
        holder.attachIcon.setOnClickListener(v -> onAttachClick(holder, v));
        holder.replyIcon.setOnClickListener(v -> onReplyClick(holder, v));
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
