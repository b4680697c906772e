/*
 * Request body for the teacher list, holding just the e-mail and password.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetTeachersRequestModel {
    private String email;
    private String password;

    public GetTeachersRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
