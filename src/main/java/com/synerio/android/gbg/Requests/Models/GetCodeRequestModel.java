/*
 * Request body carrying only the e-mail and password, which Gson writes under those names.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetCodeRequestModel {
    private String email;
    private String password;

    public GetCodeRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
