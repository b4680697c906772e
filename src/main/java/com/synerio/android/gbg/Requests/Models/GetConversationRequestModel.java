/*
 * Request body with only the credentials; no conversation id is part of it.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetConversationRequestModel {
    private String email;
    private String password;

    public GetConversationRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
