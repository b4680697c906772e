/*
 * List of conversations with helpers to drop one by id, mark one read by id, and build a filtered
 * copy by text. Filtering leaves this list untouched. Deleting changes the list, and marking read
 * changes the conversation objects in place.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.Locale;

public class ConversationsModel extends ArrayList<ConversationModel> {
    /**
     * Removes the conversation with the id from this list.
     *
     * @return this list
     */
    public ConversationsModel deleteConversation(int conversationId) {
        for (ConversationModel conversation : this) {
            if (conversation.getId() == conversationId) {
                // Removing inside a for-each is allowed only because the loop breaks right after.
                // Going on would make the iterator throw ConcurrentModificationException. Only the
                // first conversation with the id is removed.
                remove(conversation);
                break;
            }
        }

        return this;
    }

    /**
     * Returns a new list of the conversations whose subject, last message or last guardian
     * contains the text, ignoring case. An empty text matches all.
     */
    public ConversationsModel getFilterByText(String text) {
        ConversationsModel res = new ConversationsModel();
        // The query is lowercased once, with the same default locale used for each field, so the
        // contains checks compare like with like. An empty query is contained in every string.
        // Example: "Math" becomes "math" and matches the subject "Math homework".
        String query = text.toLowerCase(Locale.getDefault());

        for (ConversationModel conversation : this) {
            if (conversation.getSubject().toLowerCase(Locale.getDefault()).contains(query)
                    || conversation.getLast_message().getMessage().getText().toLowerCase(Locale.getDefault()).contains(query)
                    || conversation.getLast_message().getGuardian().getName().toLowerCase(Locale.getDefault()).contains(query)) {
                res.add(conversation);
            }
        }

        return res;
    }

    /**
     * Marks the conversation with the id as having no unread messages.
     */
    public void setRead(int conversationId) {
        for (ConversationModel conversation : this) {
            if (conversation.getId() == conversationId) {
                // There is no break here, so every conversation with this id is marked, not just
                // the first; an unknown id changes nothing.
                conversation.setRead();
            }
        }
    }
}
