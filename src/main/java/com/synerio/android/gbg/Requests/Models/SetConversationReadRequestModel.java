/*
 * Body marking one conversation read: the credentials and the conversation id, an int Gson always
 * writes.
 */
package com.synerio.android.gbg.Requests.Models;

public class SetConversationReadRequestModel {
    private String email;
    private String password;
    private int conversationId;

    public SetConversationReadRequestModel(final String email, final String password, final int conversationId) {
        this.email = email;
        this.password = password;
        this.conversationId = conversationId;
    }
}
