/*
 * Body for posting a reply in a conversation: the credentials, the conversation id, the text, the
 * id of the message answered and the image URLs.
 */
package com.synerio.android.gbg.Requests.Models;

import java.util.List;

/**
 * ApiRequests.sendMessage names its arguments (type, recipients), but ConversationFragment passes
 * the id of the message answered and the uploaded image URLs, so those are what these fields hold.
 */
public class SendMessageRequestModel {
    private String email;
    private String password;
    private int conversationId;
    private String message;
    /**
     * Being an int, this is always written to the JSON. Gson can leave out a null field, but a
     * primitive never is.
     */
    private int inResponseOf;
    private List<String> urls;

    public SendMessageRequestModel(final String email, final String password, final int conversationId, final String message, final int inResponseOf, final List<String> urls) {
        this.email = email;
        this.password = password;
        this.conversationId = conversationId;
        this.message = message;
        this.inResponseOf = inResponseOf;
        this.urls = urls;
    }
}
