/*
 * Request body for deleting a conversation; it carries only the credentials, no conversation id.
 */
package com.synerio.android.gbg.Requests.Models;

public class DeleteConversationRequestModel {
    private String email;
    private String password;

    public DeleteConversationRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
